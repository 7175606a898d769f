/*
 * Declares the Room database type that callers use to reach storage. It has five abstract getters,
 * one per DAO, and a concrete subclass implements each one by building its DAO once and returning
 * that same instance afterwards.
 */
package com.calrolin.daywise.repository;

import androidx.room.RoomDatabase;

import com.calrolin.daywise.repository.contactphoto.ContactPhotoDao;
import com.calrolin.daywise.repository.notification.NotificationDao;
import com.calrolin.daywise.repository.notificationaction.NotificationActionDao;
import com.calrolin.daywise.repository.phoneevent.PhoneEventDao;
import com.calrolin.daywise.repository.recommendation.RecommendationDao;

public abstract class DaywiseDatabase extends RoomDatabase {
  public abstract NotificationDao getNotificationDaywiseDao();
  public abstract ContactPhotoDao getContactPhotoDao();
  public abstract NotificationActionDao getNotificationActionDao();
  public abstract PhoneEventDao getPhoneEventDao();
  public abstract RecommendationDao getRecommendationDao();
}
