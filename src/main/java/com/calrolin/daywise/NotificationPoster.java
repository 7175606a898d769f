/*
 * Posts a built notification through the app's NotificationManager under a fixed id chosen from a
 * type string: 200 for every batch type, 700 for the paused-batching notice and 800 for
 * troubleshooting.
 */
package com.calrolin.daywise;

import androidx.core.app.NotificationCompat;

public final class NotificationPoster {
    public static void postNotification(NotificationCompat.Builder builder, String notificationType) {
        // All batch notifications share one id, so a newer batch replaces the previous one
        switch (notificationType) {
            case "notification_type_batch_first":
                AppController.getAppPrefs().getNotificationManager().notify(200, builder.build());
                break;
            case "notification_type_batch_second":
                AppController.getAppPrefs().getNotificationManager().notify(200, builder.build());
                break;
            case "notification_type_batch_third":
                AppController.getAppPrefs().getNotificationManager().notify(200, builder.build());
                break;
            case "notification_type_batch_fourth":
                AppController.getAppPrefs().getNotificationManager().notify(200, builder.build());
                break;
            // The pause and troubleshoot notices each have their own id, so they neither replace
            // nor get replaced by a batch notification. A type string not listed here posts
            // nothing.
            case "notification_type_paused_batching":
                AppController.getAppPrefs().getNotificationManager().notify(700, builder.build());
                break;
            case "notification_type_troubleshoot_notification":
                AppController.getAppPrefs().getNotificationManager().notify(800, builder.build());
                break;
        }
    }
}
