/*
 * Assembles a NotificationCompat builder with the app's icon, color, title, text and intents, and
 * picks one of the channels that NotificationChannelHelper registers; the caller still has to
 * build and post the result.
 */
package com.calrolin.daywise.utils.system;

import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.utils.NotificationChannelHelper;

public final class NotificationBuilder {

  static final CharSequence APP_NAME = "Daywise";

  public static NotificationCompat.Builder build(String notificationId,
      PendingIntent deletePendingIntent,
      PendingIntent pendingIntent,
      String channelDescription, String contentText, int largeIcon, boolean fetchMessage, boolean when) {

    NotificationCompat.Builder mBuilder;
    NotificationChannelHelper appPrefs = AppController.getAppPrefs();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Only the exact id "warning" selects the warning channel, and any other id goes to the
      // batch channel; below API 26 the constructor without a channel is used.
      if (notificationId.equals("warning")) {
         mBuilder = new NotificationCompat.Builder(appPrefs.getApplicationContext(),
            "com.calrolin.daywisebatching.ANDROID.WARNING");
      } else {
        mBuilder = new NotificationCompat.Builder(appPrefs.getApplicationContext(),
            "com.calrolin.daywisebatching.ANDROID.BATCH");
      }
    } else {
      mBuilder = new NotificationCompat.Builder(appPrefs.getApplicationContext());
    }

    // largeIcon is a drawable resource ID, decoded into a new bitmap on each call.
    Bitmap notificationLargeIconBitmap = BitmapFactory.decodeResource(AppController.getAppContext().getResources(), largeIcon);
    NotificationCompat.Builder builder = mBuilder.setSmallIcon(R.drawable.ic_daywise)
        .setContentTitle(channelDescription)
        .setContentText(contentText)
        .setLargeIcon(notificationLargeIconBitmap);
    builder.setColor(AppController.getAppContext().getResources().getColor(R.color.colorPrimary));
    builder = builder.setShowWhen(when);

    // fetchMessage makes the notification ongoing, so the user cannot swipe it away; when controls
    // whether its timestamp is shown.
    builder.setOngoing(fetchMessage);
    // The second argument becomes the tap action; the third, when not null, fires when the
    // notification is dismissed.
    builder.setContentIntent(deletePendingIntent);
    builder = builder.setSubText(APP_NAME);
    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    if (pendingIntent != null) {
      builder.setDeleteIntent(pendingIntent);
    }
    return builder;
  }
}
