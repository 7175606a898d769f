/*
 * Defines how the notification presenter and the view that carries out its actions talk to each
 * other. ServiceCallbacks receives listener service events, and NotificationView performs the
 * actions the presenter decides on. The view also accepts a ServiceCallbacks, which is how
 * NotificationPresenter registers itself in its constructor.
 */
package com.calrolin.daywise.notificationservice;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.calrolin.daywise.callback.Callback;

import java.util.ArrayList;

public interface NotificationContract {

    interface NotificationView extends Callback<ServiceCallbacks> {

        boolean isHintsEnabled();

        /**
         * Called with the notification id and package name extras carried by a GET_PENDING_INTENT
         * action.
         */
        void retrievePendingIntent(String notificationId, String packageName);

        void sendPendingIntent(PendingIntent pendingIntent, String notificationId);

        void removePendingIntent(String notificationId);

        void clearAllPendingIntents();

        void removePendingIntents(ArrayList<String> notificationIds);

        void playSound(Uri soundUri, boolean shouldSkipSoundSilentModeCheck);

        void vibrate(long[] patternArray, boolean shouldSkipVibrationSilentModeCheck);

        void initializeView();

        int getPendingCount();

        void refreshNotifications();

        void loadSettings();

        /**
         * @return whether the alert of a posted notification should be recreated
         */
        boolean isAlertRecreationEnabled();

        void stopRinging();

        void stopVibration();

        void dismissNotification(String key);

        /**
         * The presenter passes 0 when a notification is posted and 1 when an enable-hints action
         * arrives.
         */
        void setListenerHints(int hints);

        void clearListenerHints(int hints);

        void showAccessGrantedPrompt();
    }

    interface ServiceCallbacks {

        void onServiceBound();

        void onNotificationPosted(StatusBarNotification sbn);

        void onActionReceived(Intent intent);

        void onHintActionReceived(Intent intent);

        void onEventRecorded(String eventType, long eventTime);

        void onNotificationRemoved(StatusBarNotification sbn);

        void onServiceUnbound();

        /**
         * Called when the service is created; the presenter uses it to initialise the view and
         * reschedule batch alarms.
         */
        void onCreate();
    }

}
