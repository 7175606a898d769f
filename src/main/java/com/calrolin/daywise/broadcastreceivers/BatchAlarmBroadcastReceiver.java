/*
 * Builds and posts a batch summary when one of four daily batch alarms fires, then arms that alarm
 * again. The "batchType" extra ("first" to "fourth") picks a time window that runs from the
 * previous batch time to this one. Each of the four types records the alarm as a PhoneEvent. If
 * batching is not paused, notification access is granted and the daily check reports false, the
 * notifications stored in that window are counted. The count sets the title, subtext and icon, and
 * the summary is posted with open and dismiss intents. Rescheduling and the remote config fetch
 * run after the gated block, so they happen even when the block is skipped.
 */
package com.calrolin.daywise.broadcastreceivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchAlarmScheduler;
import com.calrolin.daywise.DailyNotificationCheck;
import com.calrolin.daywise.NotificationPoster;
import com.calrolin.daywise.R;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.phoneevent.PhoneEvent;
import com.calrolin.daywise.ui.home.HomeActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.FirebaseLogger;
import com.calrolin.daywise.utils.system.NotificationBuilder;
import com.calrolin.daywise.utils.system.NotificationSender;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BatchAlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("batchType");

        // Both flags default to false, so a summary is built only after notification access has
        // been stored as true and while batching is not paused.
        if (!AppController.getSettingsStore().getBoolean("pause_batching_on", false)
                && AppController.getSettingsStore().getBoolean("is_notifications_access_granted", false)) {
            Timber.d("BatchManager");

            // These hold the window end and start. Each of the four cases replaces both with
            // today's batch times.
            Calendar now = Calendar.getInstance();
            Calendar now_m5 = Calendar.getInstance();

            // The analytics parameters are built here so that the JSONException catch below covers
            // every put.
            JSONObject params = new JSONObject();
            try {
                if (!AppController.getSettingsStore().getBoolean("is_first_batch_created", false)) {
                    AppController.getSettingsStore().putBoolean("is_first_batch_created", true);
                }
                // Each batch setting is a count of minutes since midnight, split into hour and
                // minute. For example, 1290 gives hour 21 and minute 30.
                int hr1 = AppController.getSettingsStore().getFirstBatchHour() / 60;
                int hr2 = AppController.getSettingsStore().getSecondBatchHour() / 60;
                int hr3 = AppController.getSettingsStore().getThirdBatchHour() / 60;
                int hr4 = AppController.getSettingsStore().getFourthBatchHour() / 60;


                int min1 = AppController.getSettingsStore().getFirstBatchHour() % 60;
                int min2 = AppController.getSettingsStore().getSecondBatchHour() % 60;
                int min3 = AppController.getSettingsStore().getThirdBatchHour() % 60;
                int min4 = AppController.getSettingsStore().getFourthBatchHour() % 60;

                String notificationType = "";

                boolean didAlreadyLogToday = false;

                // Each case sets the window as [previous batch time, this batch time] and picks
                // the key used when posting. It also stores a PhoneEvent, which is written whether
                // or not a summary follows.
                switch (intent.getStringExtra("batchType")) {
                    case "first": {
                        Calendar.getInstance().getTimeInMillis();
                        didAlreadyLogToday = DailyNotificationCheck.hasNotificationsToday("event_alarm_first");
                        // The first batch covers the time since the fourth batch, which may lie on the previous day
                        now_m5 = DeviceUtils.getTodayAt(hr4, min4);
                        Timber.d("Start date before %s", now_m5.get(Calendar.DAY_OF_YEAR) + "::" + now_m5.get(Calendar.HOUR_OF_DAY));
                        // Only the hours are compared. For example, with the first batch at 8:00
                        // and the fourth at 21:00, 8 < 21 moves the start back to yesterday 21:00,
                        // so the window is yesterday 21:00 to today 8:00. If the two hours are
                        // equal, the start stays on today.
                        if (hr1 < hr4) {
                            now_m5.add(Calendar.DAY_OF_YEAR, -1);
                            Timber.d("Start date after %s", now_m5.get(Calendar.DAY_OF_YEAR) + "::" + now_m5.get(Calendar.HOUR_OF_DAY));
                        }
                        now = DeviceUtils.getTodayAt(hr1, min1);
                        notificationType = "notification_type_batch_first";
                        AppController.getAppComponent().groupRepository().insert(new PhoneEvent("event_alarm_first", Calendar.getInstance().getTimeInMillis(), 0));
                        break;
                    }
                    case "second":
                        Calendar.getInstance().getTimeInMillis();
                        didAlreadyLogToday = DailyNotificationCheck.hasNotificationsToday("event_alarm_second");
                        now_m5 = DeviceUtils.getTodayAt(hr1, min1);
                        now = DeviceUtils.getTodayAt(hr2, min2);
                        AppController.getAppComponent().groupRepository().insert(new PhoneEvent("event_alarm_second", Calendar.getInstance().getTimeInMillis(), 0));
                        notificationType = "notification_type_batch_second";
                        break;
                    case "third":
                        Calendar.getInstance().getTimeInMillis();
                        didAlreadyLogToday = DailyNotificationCheck.hasNotificationsToday("event_alarm_third");
                        now_m5 = DeviceUtils.getTodayAt(hr2, min2);
                        now = DeviceUtils.getTodayAt(hr3, min3);
                        AppController.getAppComponent().groupRepository().insert(new PhoneEvent("event_alarm_third", Calendar.getInstance().getTimeInMillis(), 0));
                        notificationType = "notification_type_batch_third";
                        break;
                    case "fourth":
                        Calendar.getInstance().getTimeInMillis();
                        didAlreadyLogToday = DailyNotificationCheck.hasNotificationsToday("event_alarm_fourth");
                        now_m5 = DeviceUtils.getTodayAt(hr3, min3);
                        now = DeviceUtils.getTodayAt(hr4, min4);
                        notificationType = "notification_type_batch_fourth";
                        AppController.getAppComponent().groupRepository().insert(new PhoneEvent("event_alarm_fourth", Calendar.getInstance().getTimeInMillis(), 0));
                        break;
                }
                // The summary is skipped when the daily check for this alarm's event name reports
                // true. The alarm is still re-armed below.
                if (!didAlreadyLogToday) {
                    // The window start and end are passed in milliseconds. The list size becomes
                    // the count shown in the title and carried in both intents.
                    List<NotificationDaywise> notifications = AppController.getAppComponent().notificationDao().getBetween(now_m5.getTimeInMillis(), now.getTimeInMillis());
                    int notificationsCount = notifications.size();

                    Context appContext = AppController.getAppContext();
                    Resources resources = appContext.getResources();

                    String subText, batchTitle;
                    // The icon stays 0 only for a type outside the four cases.
                    int batchIconResId = 0;
                    if (notificationsCount > 0) {
                        // The count is passed twice: once to choose the plural form and once as
                        // the format argument.
                        batchTitle = resources.getQuantityString(R.plurals.daywise_protected_you_from_x_notifications, notificationsCount, notificationsCount);
                        switch (intent.getStringExtra("batchType")) {
                            case "first":
                                subText = resources.getString(R.string.while_you_were_sleeping);
                                batchIconResId = R.drawable.batch_icon_first;
                                break;
                            case "second":
                                subText = resources.getString(R.string.while_you_were_working);
                                batchIconResId = R.drawable.batch_icon_second;
                                break;
                            case "third":
                                subText = resources.getString(R.string.while_you_were_working);
                                batchIconResId = R.drawable.batch_icon_third;
                                break;
                            case "fourth":
                                subText = resources.getString(R.string.while_you_were_relaxing);
                                batchIconResId = R.drawable.batch_icon_fourth;
                                break;
                            default:
                                subText = "";
                        }
                    } else {
                        // When the window is empty, the icon still follows the batch type, but the
                        // subtext and title are fixed strings.
                        switch (intent.getStringExtra("batchType")) {
                            case "first":
                                batchIconResId = R.drawable.batch_icon_first;
                                break;
                            case "second":
                                batchIconResId = R.drawable.batch_icon_second;
                                break;
                            case "third":
                                batchIconResId = R.drawable.batch_icon_third;
                                break;
                            case "fourth":
                                batchIconResId = R.drawable.batch_icon_fourth;
                                break;
                        }
                        subText = resources.getString(R.string.keep_on_flowing);
                        batchTitle = resources.getString(R.string.no_new_notifications_enjoy_the_rest_of_the_day);
                    }

                    // This tapped intent opens HomeActivity. FLAG_ACTIVITY_CLEAR_TASK starts it in
                    // a fresh task.
                    Intent viewIntent = new Intent(appContext, HomeActivity.class);
                    viewIntent.setAction("from_batch_notification");
                    // The batch type is carried as the intent's category.
                    // BatchNotificationActionBroadcastReceiver reads it back as the first category
                    // when the summary is dismissed.
                    viewIntent.addCategory(type);
                    viewIntent.putExtra("number_of_interruptions", notificationsCount);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    // Dismissing the summary sends this broadcast. It reaches the
                    // "batch_notification_deleted" branch, which logs the type and count.
                    Intent deleteIntent = new Intent(appContext, BatchNotificationActionBroadcastReceiver.class);
                    deleteIntent.setAction("batch_notification_deleted");
                    deleteIntent.putExtra("number_of_interruptions", notificationsCount);
                    deleteIntent.addCategory(type);

                    // The request codes are fixed and FLAG_UPDATE_CURRENT is used. Categories are
                    // part of intent matching, so each batch type gets its own PendingIntent, and
                    // a later alarm of the same type replaces its extras with the new count.
                    PendingIntent viewPendingIntent = PendingIntent.getActivity(appContext, 9000, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    PendingIntent deletePendingIntent = PendingIntent.getBroadcast(appContext, 9001, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builder = NotificationBuilder.build("batch", viewPendingIntent, deletePendingIntent, subText, batchTitle, batchIconResId, false, true);
                    // A failing put jumps to the catch before the notification is posted, so no
                    // summary appears in that case.
                    params.put("number of notifications batched", notifications.size());
                    params.put("batch type", type);
                    AnalyticsLogger.logEvent("daywise notification created", params);
                    NotificationPoster.postNotification(builder, notificationType);
                }
            } catch (JSONException e) {
                // Only JSON errors are caught here. Any other exception from the queries or
                // posting leaves onReceive before the rescheduling below.
                Crashlytics.logException(e);
            }
        }

        // The times are read again outside the gated block, so the alarm is re-armed even while
        // batching is paused or notification access is not granted.
        int hr1 = AppController.getSettingsStore().getFirstBatchHour() / 60;
        int hr2 = AppController.getSettingsStore().getSecondBatchHour() / 60;
        int hr3 = AppController.getSettingsStore().getThirdBatchHour() / 60;
        int hr4 = AppController.getSettingsStore().getFourthBatchHour() / 60;

        int min1 = AppController.getSettingsStore().getFirstBatchHour() % 60;
        int min2 = AppController.getSettingsStore().getSecondBatchHour() % 60;
        int min3 = AppController.getSettingsStore().getThirdBatchHour() % 60;
        int min4 = AppController.getSettingsStore().getFourthBatchHour() % 60;

        // Each type re-arms only its own alarm. It uses BatchAlarmScheduler's pending intent for
        // the same type and a time from DeviceUtils.getTodayAtOrTomorrow with this type's hour and
        // minute and a 0 argument, so the four alarms are kept independently.
        switch (intent.getStringExtra("batchType")) {
            case "first":
                NotificationSender.setAlarm(context, DeviceUtils.getTodayAtOrTomorrow(hr1, min1, 0), BatchAlarmScheduler.getBatchPendingIntent(context, "first")
                );
                break;
            case "second":
                NotificationSender.setAlarm(context, DeviceUtils.getTodayAtOrTomorrow(hr2, min2, 0), BatchAlarmScheduler.getBatchPendingIntent(context, "second")
                );
                break;
            case "third":
                NotificationSender.setAlarm(context, DeviceUtils.getTodayAtOrTomorrow(hr3, min3, 0), BatchAlarmScheduler.getBatchPendingIntent(context, "third")
                );
                break;
            case "fourth":
                NotificationSender.setAlarm(context, DeviceUtils.getTodayAtOrTomorrow(hr4, min4, 0), BatchAlarmScheduler.getBatchPendingIntent(context, "fourth")
                );
                break;
        }
        // The remote config fetch runs on every receipt, whatever the batch type and settings.
        FirebaseLogger.fetchRemoteConfig();
    }
}
