/*
 * Concrete subclass of DaywiseDatabase that holds one field per data access object: app usage,
 * notifications, batches, ringer, reminders, purchases and subscriptions.
 */
package com.calrolin.daywise.data.repository;

import app.main.core.data.local.appusage.AppUsageDao;
import app.main.core.data.local.batch.BatchDao;
import app.main.core.data.local.notification.NotificationDao;
import app.main.core.data.local.purchase.PurchaseDao;
import app.main.core.data.local.reminder.ReminderDao;
import app.main.core.data.local.ringer.RingerDao;
import app.main.core.data.local.subscription.SubscriptionDao;

public final class DaywiseDatabase_Impl extends DaywiseDatabase {
  /**
   * Each DAO field is volatile, so a value written by one thread is seen by other threads without
   * locking.
   */
  public volatile AppUsageDao appUsageDao;

  public volatile NotificationDao notificationDao;

  public volatile BatchDao batchDao;

  public volatile RingerDao ringerDao;

  public volatile ReminderDao reminderDao;

  public volatile PurchaseDao purchaseDao;

  public volatile SubscriptionDao subscriptionDao;

}
