/*
 * Drives the batch box screen. It loads notification groups for the current batch window, and
 * older ones, on AsyncTasks, and works out when the next batch or the end of a pause is due. It
 * also answers the adapter's row events by opening, deleting and tracking notifications. The
 * constructor registers the presenter with the view through accept. LoadItemsTask stores the
 * window bounds in the static lastBatchTimestamp and previousBatchTimestamp, and the delete tasks
 * later reuse them, so deletions cover the same ranges the list was built from. Each deletion
 * marks rows isDeleted, records a NotificationAction and raises a settings counter, all in
 * doInBackground.
 */
package com.calrolin.daywise.ui.batchbox;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.notification.PackageCount;
import com.calrolin.daywise.repository.notificationaction.NotificationAction;
import com.calrolin.daywise.ui.customviews.DaywiseTextView;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DateUtils;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class BatchBoxPresenter2 implements NotificationDetailContract.Listener {

    /**
     * Bounds of the today window from the last LoadItemsTask run. Groups between them are TODAY;
     * groups from 0 to lastBatchTimestamp are OLDER. Both stay 0 until a load has run.
     */
    static long lastBatchTimestamp, previousBatchTimestamp;
    final NotificationDetailContract.View2 batchView;

    public BatchBoxPresenter2(NotificationDetailContract.View2 batchView) {
        this.batchView = batchView;
        batchView.accept(this);
    }

    /**
     * Checks in the background for groups in the initial recommendation state, and shows the
     * personalize dot if there are any.
     */
    @Override public final void onRetry() { new SuperBatchCheckTask().execute(); }

    @Override public final void onFeedbackSelected(int position, NotificationDaywise notification) {
        NotificationFeedbackSheet.FeedbackSheetContent content = NotificationFeedbackSheet.buildFeedbackContent(notification);
        batchView.showFeedbackOptions(position,
                content.title,
                content.appLabel,
                content.titleActionText,
                content.appActionText,
                content.primaryActionText,
                content.iconRes,
                content.backgroundRes);
    }

    /**
     * Tells the view when the next batch runs, or when a pause ends, how many milliseconds away
     * that is from date, and the length of the span leading up to it.
     */
    @Override public final void onDateSelected(long date) {
        long databaseTimestamp;
        AppPreferences settingsStore = AppController.getSettingsStore();

        // A pause whose resume time has passed is switched off first, so the rest of this call
        // takes the not-paused path.
        if (settingsStore.getLong("resume_batching_timestamp") < date && settingsStore.getBoolean("pause_batching_on", false)) {
            settingsStore.putBoolean("pause_batching_on", false);
            AnalyticsLogger.logEvent("batching resumed", AnalyticsLogger.typeProperties("exception"));
        }

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        Timber.d("In get next batch time");

        // Read batch timings (minute of day)
        int firstBatchTime = AppController.getSettingsStore().getFirstBatchHour();
        int secondBatchTime = AppController.getSettingsStore().getSecondBatchHour();
        int thirdBatchTime = AppController.getSettingsStore().getThirdBatchHour();
        int fourthBatchTime = AppController.getSettingsStore().getFourthBatchHour();

        // Convert minute of day to hour and minutes
        int firstBatchHour = firstBatchTime / 60;
        int secondBatchHour = secondBatchTime / 60;
        int thirdBatchHour = thirdBatchTime / 60;
        int fourthBatchHour = fourthBatchTime / 60;

        int firstBatchMinute = firstBatchTime % 60;
        int secondBatchMinute = secondBatchTime % 60;
        int thirdBatchMinute = thirdBatchTime % 60;
        int fourthBatchMinute = fourthBatchTime % 60;

        String nextBatchTime = "";

        int currentTime;
        currentTime = hour * 60 + minute;

        // When now is exactly a batch minute, the search starts one minute later so it finds the
        // following batch, not the current one. Example: with batches at 480, 720, 1020 and 1260
        // and now 720 (12:00), the search starts at 721 and stops at 1020, batch 3.
        if (currentTime == firstBatchTime || currentTime == secondBatchTime || currentTime == thirdBatchTime || currentTime == fourthBatchTime) {
            nextBatchTime = "";
            currentTime = ++currentTime % 1440;
        }

        //Determine next batch
        while (true) {
            // Walks forward one minute at a time, wrapping 1439 to 0, until it reaches a batch
            // minute. Example: now 1320 (22:00) with the batches above walks past midnight to 480,
            // batch 1. The loop ends only if some batch time lies in 0..1439.
            if (currentTime != firstBatchTime && currentTime != secondBatchTime
                    && currentTime != thirdBatchTime && currentTime != fourthBatchTime) {
                currentTime = ++currentTime % 1440;
            } else {
                break;
            }
        }

        AppPreferences sharedPrefs = AppController.getSettingsStore();
        if (!sharedPrefs.getBoolean("pause_batching_on", false)) {
            long milliSeconds = 0;
            int nextBatch = 0;

            // nextBatch is the 1-based index of the batch found. milliSeconds counts from date to
            // that time as returned by DeviceUtils.getTodayAtOrTomorrow.
            if (currentTime == firstBatchTime) {
                nextBatch = 1;
                nextBatchTime = DateUtils.formatMinuteOfDay(AppController.getSettingsStore().getFirstBatchHour());
                milliSeconds = DeviceUtils.getTodayAtOrTomorrow(firstBatchHour, firstBatchMinute, 00).getTimeInMillis() - date;
            } else if (currentTime == secondBatchTime) {
                nextBatch = 2;
                nextBatchTime = DateUtils.formatMinuteOfDay(AppController.getSettingsStore().getSecondBatchHour());
                milliSeconds = DeviceUtils.getTodayAtOrTomorrow(secondBatchHour, secondBatchMinute, 00).getTimeInMillis() - date;
            } else if (currentTime == thirdBatchTime) {
                nextBatch = 3;
                nextBatchTime = DateUtils.formatMinuteOfDay(AppController.getSettingsStore().getThirdBatchHour());
                milliSeconds = DeviceUtils.getTodayAtOrTomorrow(thirdBatchHour, thirdBatchMinute, 00).getTimeInMillis() - date;
            } else if (currentTime == fourthBatchTime) {
                nextBatch = 4;
                nextBatchTime = DateUtils.formatMinuteOfDay(AppController.getSettingsStore().getFourthBatchHour());
                milliSeconds = DeviceUtils.getTodayAtOrTomorrow(fourthBatchHour, fourthBatchMinute, 00).getTimeInMillis() - date;
            }

            int first = AppController.getSettingsStore().getFirstBatchHour();
            int second = AppController.getSettingsStore().getSecondBatchHour();
            int third = AppController.getSettingsStore().getThirdBatchHour();
            int fourth = AppController.getSettingsStore().getFourthBatchHour();
            long betweenBatches = 0;
            // betweenBatches is the length in ms of the gap that ends at the next batch. Batch 1
            // follows batch 4 across midnight: with first 480 and fourth 1260 it is (1440 - 780)
            // min = 660 min = 39,600,000 ms. The other batches use the gap to the batch before:
            // first 480 and second 720 give 240 min = 14,400,000 ms. Even a full day, 86,400,000,
            // fits in the int product.
            switch (nextBatch) {
                case 1:
                    betweenBatches = (1440 - (fourth - first)) * 60 * 1000;
                    break;
                case 2:
                    betweenBatches = Math.abs(second - first) * 60 * 1000;
                    break;
                case 3:
                    betweenBatches = Math.abs(third - second) * 60 * 1000;
                    break;
                case 4:
                    betweenBatches = Math.abs(fourth - third) * 60 * 1000;
                    break;
            }

            batchView.showTimeRange(nextBatchTime, nextBatch, milliSeconds, betweenBatches);
        } else {
            // While paused, the batch index is still found, but the shown time and the countdown
            // come from the stored resume timestamp.
            int nextBatch = 0;
            if (currentTime == firstBatchTime) {
                nextBatch = 1;
            } else if (currentTime == secondBatchTime) {
                nextBatch = 2;
            } else if (currentTime == thirdBatchTime) {
                nextBatch = 3;
            } else if (currentTime == fourthBatchTime) {
                nextBatch = 4;
            }

            Calendar calendar = Calendar.getInstance();
            Calendar calendar1 = Calendar.getInstance();
            databaseTimestamp = sharedPrefs.getLong("resume_batching_timestamp");
            calendar1.setTimeInMillis(databaseTimestamp);
            long milliSeconds = (databaseTimestamp) - date;
            // A resume time whose day of month differs from today's gets ", Tomorrow" after the
            // time.
            if (calendar.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH)) {
                nextBatchTime = DateUtils.formatTimeOfDay(databaseTimestamp);
            } else {
                nextBatchTime = DateUtils.formatTimeOfDay(databaseTimestamp) + ", Tomorrow";
            }

            // The last argument is the whole pause length, resume time minus
            // start_pause_timestamp, in place of the gap between batches.
            batchView.showTimeRange(nextBatchTime, nextBatch, milliSeconds, databaseTimestamp - sharedPrefs.getLong("start_pause_timestamp"));
        }

        Timber.d("Next batch time message: %s", nextBatchTime);
    }

    /**
     * Entry position 0 tags the event as today and anything else as older; the handlers below use
     * the same split.
     */
    @Override public final void onNotificationSelected(BatchEntry entry) {
        NotificationDaywise notification = entry.notification;

        batchView.showNotificationDetail(entry.notification);

        new BatchBoxPresenter.OpenNotificationTask(notification).execute();

        if (entry.position == 0) {
            BatchBoxPresenter.trackEvent(entry.label, "single", "notification opened", "group view", "today");
        } else {
            BatchBoxPresenter.trackEvent(entry.label, "single", "notification opened", "group view", "older");
        }
    }

    /**
     * The section index passed to showAdBanner is 0 for today entries and 1 for older ones.
     */
    @Override public final void onNotificationBound(BatchEntry entry, ImageView appIcon, DaywiseTextView appNameView, int position) {
        if (entry.position == 0) {
            batchView.showAdBanner(entry.label, appIcon, appNameView, position, 0);
            BatchBoxPresenter.trackEvent(entry.label, "group", "notification opened", "group view", "today");
        } else {
            batchView.showAdBanner(entry.label, appIcon, appNameView, position, 1);
            BatchBoxPresenter.trackEvent(entry.label, "group", "notification opened", "group view", "older");
        }

    }

    /**
     * Deletes the group's notifications in the same range the loader used for its section:
     * lastBatchTimestamp..previousBatchTimestamp for today, 0..lastBatchTimestamp for older.
     */
    @Override public final void onNotificationRemoved(BatchEntry entry) {
        if (entry.position == 0) {
            new DeleteGroupTask(entry.label, BatchBoxPresenter2.lastBatchTimestamp, BatchBoxPresenter2.previousBatchTimestamp).execute();
        } else {
            new BatchBoxPresenter2.DeleteGroupTask(entry.label, 0, BatchBoxPresenter2.lastBatchTimestamp).execute();
        }

        // Priority above 1 is reported as a group and 1 as a single notification, matching the
        // adapter's layout choice.
        if (entry.priority > 1) {
            if (entry.position == 0) {
                BatchBoxPresenter.trackEvent(entry.label, "group", "notification deleted", "group view", "today");
            } else {
                BatchBoxPresenter.trackEvent(entry.label, "group", "notification deleted", "group view", "older");
            }
        } else {
            if (entry.position == 0) {
                BatchBoxPresenter.trackEvent(entry.label, "single", "notification deleted", "group view", "today");
            } else {
                BatchBoxPresenter.trackEvent(entry.label, "single", "notification deleted", "group view", "older");
            }
        }
    }

    @Override public final void onLoadMore() {
        // DeleteAllTask looks up the notifications with getByDay(previousBatchTimestamp).
        new DeleteAllTask(BatchBoxPresenter2.lastBatchTimestamp, BatchBoxPresenter2.previousBatchTimestamp).execute();

        JSONObject properties = new JSONObject();

        try {
            properties.put("screen name", "group view");
        } catch (JSONException ex) {
            Crashlytics.logException(ex);
        }

        AnalyticsLogger.logEvent("clear all confirmed", properties);
        batchView.playClearAllAnimation();
    }

    /**
     * Sends the view an empty list with zero counts; the adapter calls this once both of its
     * sections are empty.
     */
    @Override public final void onErrorShown() {
        batchView.showNotifications(new ArrayList(), 0, 0, false);
    }

    @Override public final void onRefresh() {
        AnalyticsLogger.logEvent("batch status tapped", new JSONObject());
        batchView.showError();
    }

    /**
     * Reloads the list; the adapter calls this when a removal is requested on an already empty
     * list.
     */
    @Override public final void onDismiss() { new LoadItemsTask().execute(); }

    final class SuperBatchCheckTask extends AsyncTask<Void,Void,Void> {
        boolean hasItems;

        @Override protected final Void doInBackground(Void... voids) {
            // Runs on the worker thread; the result reaches onPostExecute through the hasItems
            // field.
            hasItems = !AppController.getAppComponent().groupDao().getByState("recommendation_state_initial").isEmpty();
            return null;
        }

        @Override protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (hasItems) {
                Timber.d("super batch items available");
                batchView.showPersonalizeDot();
            }
        }
    }

    static final class DeleteAllTask extends AsyncTask<Void,Void,Void> {
        final long fromTimestamp;
        final long toTimestamp;

        public DeleteAllTask(long fromTimestamp, long toTimestamp) {
            this.fromTimestamp = fromTimestamp;
            this.toTimestamp = toTimestamp;
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            // Each notification is marked deleted and saved, then a delete_all_notification action
            // is stored and the inbox-deleted counter is raised for that row.
            List<NotificationDaywise> notifications = AppController.getAppComponent().notificationDao().getByDay(toTimestamp);

            for(NotificationDaywise notification: notifications) {
                notification.isDeleted = 1;
                AppController.getAppComponent().notificationDao().update(notification);

                if(!notification.packageName.equals("  TODAY  ") || !notification.packageName.equals("  OLDER  ")) {
                    NotificationAction notificationFeedback = new NotificationAction(notification.id, notification.anonServerId, "delete_all_notification", "BATCH_BOX", DateUtils.formatCurrentMinute(), 0);
                    AppController.getAppComponent().recommendationRepository().insert(notificationFeedback);
                    AppController.getSettingsStore().incrementTotalDeletedFromInbox();

                }
            }

            return null;
        }
    }

    /**
     * Builds the full row list in doInBackground and hands it, with the section sizes, to the view
     * in onPostExecute.
     */
    final class LoadItemsTask extends AsyncTask<Void,Void,Void> {
        ArrayList<Object> items;
        int todayCount;
        int olderCount;

        @Override protected final void onPreExecute() {
            super.onPreExecute();
            todayCount = 0;
            olderCount = 0;
        }

        @Override
        protected final Void doInBackground(Void... params) {
            items = new ArrayList<>();
            // latestBatchTimestamp is the most recent fourth-batch minute. previousBatchTimestamp
            // is the most recent batch minute of any kind, or the resume time when batching is
            // paused or the resume time is later.
            long latestBatchTimestamp = BatchTimeUtils.getCurrentBatchStart();
            long previousBatchTimestamp = BatchTimeUtils.getLatestBatchTimestamp();

            //Make sure that the latest and previous batches don't overlap
            if(latestBatchTimestamp == previousBatchTimestamp) {
                // The two match when the fourth batch is the most recent one, and then the lower
                // bound moves back a day. Example: with the fourth batch at 21:00 and now 22:00,
                // both are 21:00 today, so TODAY spans 21:00 yesterday to 21:00 today.
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(latestBatchTimestamp);
                cal.add(Calendar.DAY_OF_YEAR,-1);
                latestBatchTimestamp = cal.getTimeInMillis();
            }

            BatchBoxPresenter2.lastBatchTimestamp = latestBatchTimestamp;
            BatchBoxPresenter2.previousBatchTimestamp = previousBatchTimestamp;

            Timber.d("Last batch timestamp of previous day: %d", latestBatchTimestamp);
            Timber.d("Previous batch timestamp: %d", previousBatchTimestamp);

            // Per-package counts for the TODAY window; each one becomes a BatchEntry with section
            // 0.
            List<PackageCount> latestItems = AppController.getAppComponent().notificationDao().getPackageCounts(latestBatchTimestamp,previousBatchTimestamp);

            if (!latestItems.isEmpty()) {
                items.add(new BatchKey("  TODAY  "));

                for (PackageCount p : latestItems) {
                    BatchEntry notification = buildNotificationItem(0, p, latestBatchTimestamp, previousBatchTimestamp);

                    // Add group notification
                    items.add(notification);
                    todayCount++;

                    //Add ad item after the first entry
                    if (todayCount == 1) {
                        addBatchItem();
                    }
                }
            } else {
                // With no today rows, the ad row goes first, ahead of the OLDER header, which the
                // adapter's header lookup expects.
                addBatchItem();
            }

            List<PackageCount> olderItems = AppController.getAppComponent().notificationDao().getPackageCounts(0, latestBatchTimestamp);

            if (!olderItems.isEmpty()) {
                items.add(new BatchKey("  OLDER  "));

                for (PackageCount p : olderItems) {
                    BatchEntry notification = buildNotificationItem(1, p, 0, latestBatchTimestamp);

                    items.add(notification);
                    olderCount++;
                }
            }

            // Headers are only added together with entries, so a lone row is the ad row; it is
            // dropped and the list stays empty.
            if (items.size() == 1) {
                items.remove(0);
            }

            // If there is a notification, add batch status
            if (!items.isEmpty()) {
                // The adapter binds index 0 from its static record, not from this object, so this
                // row only reserves the status position.
                BatchRecord batchRecord = new BatchRecord("", 0, 0, R.drawable.work);
                items.add(0, batchRecord);
            }

            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The next-batch timing is sent to the view before the list itself.
            onDateSelected(Calendar.getInstance().getTimeInMillis());
            Timber.d("Grouped items loaded: %d", items.size());
            batchView.showNotifications(this.items, this.todayCount, this.olderCount,true);
        }

        private void addBatchItem() {
            // With ads disabled, no placeholder is added, so the adapter's header lookups find no
            // ad row.
            if (!AdLoaders.isAdsEnabled()) return;

            AdPlaceholder adItem = new AdPlaceholder();
            items.add(adItem);
        }

        private BatchEntry buildNotificationItem(int position, PackageCount p, long latestBatchTimestamp,long previousBatchTimestamp) {
            // The entry carries the newest notification of the package from the same window it was
            // counted in, along with the package name, its count and the section index.
            NotificationDaywise n = AppController.getAppComponent().notificationDao().getLatestByPackage(p.packageName,latestBatchTimestamp,previousBatchTimestamp);
            return new BatchEntry(p.packageName, p.count, n, position);
        }
    }

    static final class DeleteGroupTask extends AsyncTask<Void,Void,Void> {
        final ArrayList<String> ids = new ArrayList<>();
        final String packageName;
        final long fromTimestamp;
        final long toTimestamp;

        public DeleteGroupTask(String packageName, long fromTimestamp, long toTimestamp) {
            this.packageName = packageName;
            this.fromTimestamp = fromTimestamp;
            this.toTimestamp = toTimestamp;
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            // Every notification of the package in the range is marked deleted, with one
            // delete_all_notification action stored and the counter raised per row.
            List<NotificationDaywise> notifications = AppController.getAppComponent().notificationDao().getByPackage(packageName,fromTimestamp,toTimestamp);

            for(NotificationDaywise notification: notifications) {
                notification.isDeleted = 1;
                AppController.getAppComponent().notificationDao().update(notification);

                NotificationAction notificationFeedback = new NotificationAction(notification.id, notification.anonServerId, "delete_all_notification", "BATCH_BOX", DateUtils.formatCurrentMinute(), 0);
                AppController.getAppComponent().recommendationRepository().insert(notificationFeedback);
                AppController.getSettingsStore().incrementTotalDeletedFromInbox();
            }

            return null;
        }
    }
}
