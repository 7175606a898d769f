/*
 * Schedules the app's alarms: four batch deliveries, a notification-listener status check and the
 * end of paused batching. Each scheduler turns a time of day into a Calendar through
 * DeviceUtils.getTodayAtOrTomorrow, gets the broadcast for a source string from
 * getBatchPendingIntent, and hands both to NotificationSender.setAlarm. rescheduleAll reads the
 * four stored batch times and the pause state from the settings store, rebuilds the batch alarms,
 * settles the pause and ends by queuing a status check.
 */
package com.calrolin.daywise;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calrolin.daywise.broadcastreceivers.BatchAlarmBroadcastReceiver;
import com.calrolin.daywise.broadcastreceivers.CheckNotificationListenerStatusBroadcastReceiver;
import com.calrolin.daywise.broadcastreceivers.ResumeBatchingReceiver;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.system.NotificationSender;

import java.util.Calendar;

import timber.log.Timber;

public final class BatchAlarmScheduler {
    /**
     * Splits a minute-of-day value into hour and minute, so 1290 becomes 1290 / 60 = 21 and 1290 %
     * 60 = 30, that is 21:30. A later call with the same source gets a PendingIntent equal to the
     * earlier one, so the system treats it as the same alarm.
     */
    public static void scheduleBatch(Context context, int scheduledTimeInMinutes, String source) {
        Calendar scheduledTime = DeviceUtils.getTodayAtOrTomorrow(scheduledTimeInMinutes / 60, scheduledTimeInMinutes % 60, 0);
        PendingIntent pendingIntent = getBatchPendingIntent(context, source);
        NotificationSender.setAlarm(context, scheduledTime, pendingIntent);
    }

    /**
     * The target is fifteen minutes from now, but only its hour, minute and second reach
     * getTodayAtOrTomorrow. The date set by add() is dropped, so a check made at 23:50 is
     * requested as 00:05 and the day is left to that helper.
     */
    public static void scheduleStatusCheck(Context context) {
        Calendar scheduledTime = Calendar.getInstance();
        scheduledTime.add(Calendar.MINUTE, 15);
        Timber.d("Status Check Time: %d :: %d:%d", scheduledTime.get(Calendar.DATE), scheduledTime.get(Calendar.HOUR_OF_DAY), scheduledTime.get(Calendar.MINUTE));
        PendingIntent pendingIntent = getBatchPendingIntent(context, "check_notification_listener_status");
        NotificationSender.setAlarm(context, DeviceUtils.getTodayAtOrTomorrow(scheduledTime.get(Calendar.HOUR_OF_DAY), scheduledTime.get(Calendar.MINUTE), scheduledTime.get(Calendar.SECOND)), pendingIntent);
    }

    /**
     * Maps a source name to a broadcast with its own request code: 100 to 103 for the four
     * batches, 106 for the status check and 110 for resume. Batch intents carry the source as the
     * batchType extra and use FLAG_UPDATE_CURRENT, which keeps an existing PendingIntent and
     * refreshes its extras. The other two target their own receivers with no extra and use
     * FLAG_CANCEL_CURRENT, which drops any existing one first. Any other source returns null, and
     * a null source throws in the switch.
     */
    public static PendingIntent getBatchPendingIntent(Context context, String source) {
        Intent intent = new Intent(context, BatchAlarmBroadcastReceiver.class);
        intent.putExtra("batchType", source);
        switch (source) {
            case "first":
                return PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            case "second":
                return PendingIntent.getBroadcast(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            case "third":
                return PendingIntent.getBroadcast(context, 102, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            case "fourth":
                return PendingIntent.getBroadcast(context, 103, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            case "check_notification_listener_status":
                return PendingIntent.getBroadcast(context, 106, new Intent(context, CheckNotificationListenerStatusBroadcastReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
            case "resume_batching":
                return PendingIntent.getBroadcast(context, 110, new Intent(context, ResumeBatchingReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return null;
    }

    /**
     * Takes clock fields, not a duration, so 14, 5, 0 means 14:05:00.
     */
    public static void scheduleResume(Context context, int hours, int minutes, int seconds) {
        Calendar scheduledTime = DeviceUtils.getTodayAtOrTomorrow(hours, minutes, seconds);
        PendingIntent pendingIntent = getBatchPendingIntent(context, "resume_batching");
        NotificationSender.setAlarm(context, scheduledTime, pendingIntent);
    }

    /**
     * Rebuilds every alarm from stored settings, batch alarms first. If pausing is on and the
     * stored resume timestamp is still in the future, a resume alarm is set for it. If that time
     * has passed, pausing is switched off here and logged as a normal resume.
     */
    public static void rescheduleAll() {
        Context context = AppController.getAppContext();

        int firstBatchHour = AppController.getSettingsStore().getFirstBatchHour();
        int secondBatchHour = AppController.getSettingsStore().getSecondBatchHour();
        int thirdBatchHour = AppController.getSettingsStore().getThirdBatchHour();
        int fourthBatchHour = AppController.getSettingsStore().getFourthBatchHour();

        // Each minute variable reads the same stored value as its hour counterpart, so the modulo
        // below keeps only the minute part of that minute-of-day value.
        int firstBatchMinute = AppController.getSettingsStore().getFirstBatchHour();
        int secondBatchMinute = AppController.getSettingsStore().getSecondBatchHour();
        int thirdBatchMinute = AppController.getSettingsStore().getThirdBatchHour();
        int fourthBatchMinute = AppController.getSettingsStore().getFourthBatchHour();

        // Stored batch times are minutes of the day
        firstBatchHour /= 60;
        secondBatchHour /= 60;
        thirdBatchHour /= 60;
        fourthBatchHour /= 60;

        // With a stored 450, the hour is 450 / 60 = 7 and the minute is 450 % 60 = 30, so the
        // first batch alarm targets 07:30.
        firstBatchMinute %= 60;
        secondBatchMinute %= 60;
        thirdBatchMinute %= 60;
        fourthBatchMinute %= 60;

        Calendar firstBatchTime = DeviceUtils.getTodayAtOrTomorrow(firstBatchHour, firstBatchMinute, 0);
        PendingIntent pendingIntent = getBatchPendingIntent(context, "first");
        NotificationSender.setAlarm(context, firstBatchTime, pendingIntent);

        Calendar secondBatchTime = DeviceUtils.getTodayAtOrTomorrow(secondBatchHour, secondBatchMinute, 0);
        PendingIntent pendingIntent2 = getBatchPendingIntent(context, "second");
        NotificationSender.setAlarm(context, secondBatchTime, pendingIntent2);

        Calendar thirdBatchTime = DeviceUtils.getTodayAtOrTomorrow(thirdBatchHour, thirdBatchMinute, 0);
        PendingIntent pendingIntent3 = getBatchPendingIntent(context, "third");
        NotificationSender.setAlarm(context, thirdBatchTime, pendingIntent3);

        Calendar fourthBatchTime = DeviceUtils.getTodayAtOrTomorrow(fourthBatchHour, fourthBatchMinute, 0);
        PendingIntent pendingIntent4 = getBatchPendingIntent(context, "fourth");
        NotificationSender.setAlarm(context, fourthBatchTime, pendingIntent4);

        AppPreferences preferences = AppController.getSettingsStore();
        if (preferences.getBoolean("pause_batching_on", false)) {
            AppPreferences pref = AppController.getSettingsStore();
            Calendar currentCalendar = Calendar.getInstance();
            boolean resumeTimeHasFuture = pref.getLong("resume_batching_timestamp") > currentCalendar.getTimeInMillis();
            if (resumeTimeHasFuture) {
                long resumeTimestamp = AppController.getSettingsStore().getLong("resume_batching_timestamp");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(resumeTimestamp);
                // Only the time of day of the resume timestamp is passed on. Its date is dropped
                // and left to getTodayAtOrTomorrow.
                scheduleResume(AppController.getAppContext(), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
            } else {
                preferences.putBoolean("pause_batching_on", false);
                AnalyticsLogger.logEvent("batching resumed", AnalyticsLogger.typeProperties("normal"));
            }
        }
        // Runs whether or not batching is paused, so every reschedule also queues the listener
        // check.
        scheduleStatusCheck(AppController.getAppContext());
    }


}
