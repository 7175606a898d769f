/*
 * Registers the app's two notification channels when constructed on Android 8.0 or later and hands
 * out a NotificationManager that is fetched lazily; NotificationBuilder posts to these channels
 * using the same ID strings.
 */
package com.calrolin.daywise.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public final class NotificationChannelHelper extends ContextWrapper {

  private NotificationManager notificationManager;

  public NotificationChannelHelper(Context context) {
    super(context);
    // Channels exist only from API 26; below that the constructor registers nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The warning channel is low importance, silent and hidden on the lock screen; the batch
      // channel is high importance, silent and fully shown. Both ID strings must match
      // NotificationBuilder exactly.
      NotificationChannel warningNotificationChannel = new NotificationChannel(
          "com.calrolin.daywisebatching.ANDROID.WARNING", "DAYWISE WARNING CHANNEL",
          NotificationManager.IMPORTANCE_LOW);
      warningNotificationChannel.enableVibration(false);
      warningNotificationChannel.setLockscreenVisibility(
          Notification.VISIBILITY_SECRET);
      NotificationChannel batchNotificationChannel = new NotificationChannel(
          "com.calrolin.daywisebatching.ANDROID.BATCH", "DAYWISE BATCH CHANNEL",
          NotificationManager.IMPORTANCE_HIGH);
      batchNotificationChannel.enableVibration(false);
      batchNotificationChannel.setLockscreenVisibility(
          Notification.VISIBILITY_PUBLIC);
      getNotificationManager().createNotificationChannel(warningNotificationChannel);
      getNotificationManager().createNotificationChannel(batchNotificationChannel);
    }
  }

  public NotificationManager getNotificationManager() {
    // Fetched on first use and cached for later calls.
    if (notificationManager == null) {
      notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return notificationManager;
  }
}
