/*
 * Declares the objects the app's dependency graph exposes: analytics clients, the shared
 * preferences and the Room repositories and DAO. Several accessor names differ from their return
 * types. groupRepository() yields the PhoneEventRepository and groupDao() the
 * RecommendationRepository. recommendationRepository() yields the NotificationActionRepository and
 * recommendationDao() the ContactPhotoRepository. Callers should therefore go by the return type.
 */
package com.calrolin.daywise.di.component;

import android.content.SharedPreferences;

import com.amplitude.api.AmplitudeClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrolin.daywise.repository.contactphoto.ContactPhotoRepository;
import com.calrolin.daywise.repository.notification.NotificationDao;
import com.calrolin.daywise.repository.notification.NotificationRepository;
import com.calrolin.daywise.repository.notificationaction.NotificationActionRepository;
import com.calrolin.daywise.repository.phoneevent.PhoneEventRepository;
import com.calrolin.daywise.repository.recommendation.RecommendationRepository;

public interface AppComponent {

    AmplitudeClient amplitude();

    FirebaseAnalytics firebaseAnalytics();

    SharedPreferences sharedPreferences();

    PhoneEventRepository groupRepository();

    NotificationRepository notificationRepository();

    NotificationActionRepository recommendationRepository();

    ContactPhotoRepository recommendationDao();

    RecommendationRepository groupDao();

    NotificationDao notificationDao();
}
