/*
 * Turns adapter events into view updates and background repository work for the list screen. Each
 * database change runs in its own AsyncTask. Loading queries notifications for a package and time
 * range and inserts an ad slot. Deleting and opening set a flag on the notification, persist it,
 * record a NotificationAction and send an analytics event. Only LoadNotificationsTask reports
 * back, calling view.showItems on the main thread; the other tasks finish without touching the
 * view.
 */
package com.calrolin.daywise.ui.batchbox;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.notificationaction.NotificationAction;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class BatchBoxPresenter implements BatchBoxContract.Presenter {
    final BatchBoxContract.View2 view;
    /**
     * Used only as the package property of the clear-all analytics event.
     */
    private String packageName;

    BatchBoxPresenter(BatchBoxContract.View2 view, String packageName) {
        this.view = view;
        this.packageName = packageName;
    }

    @Override
    public final void loadNotifications(String notificationPackageName, long startTimestamp, long endTimestamp) {
        (new LoadNotificationsTask(notificationPackageName, startTimestamp, endTimestamp)).execute();
    }

    @Override
    public final void onListEmpty() {
        view.showEmptyState();
    }

    @Override
    public final void onListChanged() {
        view.showList();
    }

    @Override
    public final void onDelete(NotificationDaywise notification) {
        (new DeleteNotificationTask(notification)).execute();
    }

    @Override
    public final void onNotificationOpened(NotificationDaywise notification) {
        // The view reacts at once, and the database update then runs in the background.
        view.showOpened(notification);
        (new OpenNotificationTask(notification)).execute();
    }

    @Override
    public final void onDeleteAll(List<Object> items) {
        // With an empty list there is no delete task and no analytics event.
        if (!items.isEmpty()) {
            (new DeleteAllTask(items)).execute();

            JSONObject properties = new JSONObject();
            try {
                properties.put("screen name", "detail view");
                properties.put("package name", packageName);
            } catch (JSONException exception) {
                // A JSON failure is only logged, and the event is still sent with whatever
                // properties were added.
                Crashlytics.logException(exception);
            }
            AnalyticsLogger.logEvent("clear all confirmed", properties);
        }

    }

    @Override
    public final void onFeedbackRequested(int position, NotificationDaywise notification) {
        NotificationFeedbackSheet.FeedbackSheetContent content = NotificationFeedbackSheet.buildFeedbackContent(notification);
        // Reorders the arguments for the view: notification first and position second, then title,
        // appLabel, titleActionText, appActionText, primaryActionText, iconRes and backgroundRes.
        view.showFeedback(notification, position, content.title, content.appLabel, content.titleActionText,
                content.appActionText, content.primaryActionText, content.iconRes, content.backgroundRes);
    }

    /**
     * An inner, non-static class, because onPostExecute needs the presenter's view.
     */
    final class LoadNotificationsTask extends AsyncTask<Void, Void, Void> {
        final String packageName;
        final long startTime;
        final long endTime;
        /**
         * Filled in doInBackground and read in onPostExecute. AsyncTask runs these two steps in
         * that order.
         */
        List<Object> results;

        LoadNotificationsTask(String packageName, long startTime, long endTime) {
            this.packageName = packageName;
            this.startTime = startTime;
            this.endTime = endTime;
            this.results = new ArrayList();
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            // The repository query runs off the main thread.
            List<NotificationDaywise> notifications = AppController.getAppComponent().notificationRepository().getByPackage(this.packageName, this.startTime, this.endTime);
            Timber.d("No. of notifications in detail view: %d", notifications.size());
            this.results.addAll(notifications);
            // The ad slot goes right after the first notification
            if(this.results.size() > 0 && AdLoaders.isAdsEnabled()) {
                AdPlaceholder placeholder = new AdPlaceholder();
                // The placeholder goes in at index 1. For example, [N1, N2, N3] becomes [N1, Ad,
                // N2, N3], and a single result [N1] becomes [N1, Ad].
                this.results.add(1, placeholder);
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so the view can update its UI directly.
            view.showItems(this.results);
        }
    }

    /**
     * Static, so the task holds no presenter reference. trackEvent is static as well.
     */
    public static final class DeleteNotificationTask extends AsyncTask<Void, Void, Void> {
        final NotificationDaywise notification;

        DeleteNotificationTask(NotificationDaywise notification) {
            this.notification = notification;
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            return deleteNotification();
        }

        private Void deleteNotification() {
            // The flag is set before update, so the stored row carries the deleted state.
            notification.isDeleted = 1;
            AppController.getAppComponent().notificationRepository().update(notification);

            // Records a delete_notification action from BATCH_BOX, stamped with the current
            // minute.
            NotificationAction action = new NotificationAction(notification.id, notification.anonServerId,
                    "delete_notification", "BATCH_BOX", DateUtils.formatCurrentMinute(), 0);
            AppController.getAppComponent().recommendationRepository().insert(action);

            trackEvent(notification.packageName, "single", "notification deleted",
                    "detail view", null);

            // Adds one to the inbox deletion counter for each single delete.
            AppController.getSettingsStore().incrementTotalDeletedFromInbox();

            return null;
        }
    }

    static final class DeleteAllTask extends AsyncTask<Void, Void, Void> {
        final List<Object> notifications;
        final ArrayList<String> deletedIds;

        DeleteAllTask(List<Object> notifications) {
            this.notifications = notifications;
            this.deletedIds = new ArrayList();
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            Timber.d("In delete all task");

            // Ad placeholders are skipped, and every other item is cast to NotificationDaywise.
            for (Object item : notifications) {
                if (!(item instanceof AdPlaceholder)) {
                    NotificationDaywise notification = (NotificationDaywise) item;

                    Timber.d("Processing notification: %s", notification.title);
                    notification.isDeleted = 1;
                    AppController.getAppComponent().notificationRepository().update(notification);
                    deletedIds.add(notification.id);

                    NotificationAction action = new NotificationAction(notification.id, notification.anonServerId,
                            "delete_all_notification", "BATCH_BOX", DateUtils.formatCurrentMinute(), 0);
                    AppController.getAppComponent().recommendationRepository().insert(action);

                    // Incremented per notification, so clearing three notifications adds three.
                    AppController.getSettingsStore().incrementTotalDeletedFromInbox();
                }
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    static final class OpenNotificationTask extends AsyncTask<Void, Void, Void> {
        final NotificationDaywise notification;

        OpenNotificationTask(NotificationDaywise notification) {
            this.notification = notification;
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            return openNotification();
        }

        private Void openNotification() {
            // Marks the notification as opened before persisting it, mirroring the delete flow.
            notification.isOpened = 1;
            AppController.getAppComponent().notificationRepository().update(notification);

            NotificationAction action = new NotificationAction(notification.id, notification.anonServerId,
                    "open_notification", "BATCH_BOX", DateUtils.formatCurrentMinute(), 0);
            AppController.getAppComponent().recommendationRepository().insert(action);

            trackEvent(notification.packageName, "single", "notification opened",
                    "detail view", null);

            AppPreferences preferences = AppController.getSettingsStore();
            // Read, then increment, then write. A stored 4 becomes 5, and a missing key starts at
            // 0 and becomes 1.
            int totalOpened = preferences.getInt("total_opened_from_inbox", 0) + 1;
            preferences.putInt("total_opened_from_inbox", totalOpened);

            return null;
        }
    }

    /**
     * The action string doubles as the event name. The time frame property is added only when
     * non-null, and both callers here pass null.
     */
    static void trackEvent(String packageName, String type, String action, String screen, String timeFrame) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("package name", packageName);
            properties.put("action", action);
            properties.put("type", type);
            properties.put("screen name", screen);
            if (timeFrame != null) {
                properties.put("time frame", timeFrame);
            }
        } catch (JSONException exception) {
            Crashlytics.logException(exception);
        }

        AnalyticsLogger.logEvent(action, properties);
    }
}
