/*
 * Checks in the background whether the notification listener is alive and tries to revive it.
 * onHandleWork first confirms notification access. If the listener is not running, it toggles the
 * listener component, asks for a rebind, waits fifteen seconds and checks again. Each outcome
 * bumps a counter in the settings store and is logged. A failed restart either broadcasts to the
 * open app or posts a troubleshoot notification, depending on the source extra in the work intent.
 */
package com.calrolin.daywise;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.notificationservice.ListenerHelper;
import com.calrolin.daywise.notificationservice.NotificationService;
import com.calrolin.daywise.ui.TroubleShootActivity;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.system.NotificationBuilder;

import org.json.JSONObject;

import timber.log.Timber;

public class CheckServiceStatus extends JobIntentService {

    /**
     * Every call uses job id 1 for this class, so queued checks are handed to onHandleWork one at
     * a time.
     */
    public static void enqueueCheck(Context context, Intent intent) {
        enqueueWork(context, CheckServiceStatus.class, 1, intent);
    }

    @Override
    public void onHandleWork(Intent intent) {
        Timber.d("In handle intent");
        String source = intent.getStringExtra("source");
        AppPreferences settingsStore = AppController.getSettingsStore();
        try {
            if (ListenerHelper.isNotificationAccessGranted()) {
                if (!ListenerHelper.isListenerRunning()) {
                    AnalyticsLogger.logEvent("service not active on checking", new JSONObject().put("source", source));

                    // The counters are read, incremented and written back. Nothing here resets
                    // them.
                    int serviceInactiveDailyCount = settingsStore.getInt("service_inactive_daily_count", 0);
                    serviceInactiveDailyCount += 1;
                    settingsStore.putInt("service_inactive_daily_count", serviceInactiveDailyCount);

                    Context context = AppController.getAppContext();
                    Context mContext = AppController.getAppContext();
                    PackageManager pm = mContext.getPackageManager();
                    ComponentName componentName = new ComponentName(mContext, NotificationService.class);
                    // Toggle the listener component so the system binds it again
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    // DONT_KILL_APP stops the system from killing the app process on either state
                    // change, so this job survives its own toggle.
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    // requestRebind exists only from API 24. Older devices rely on the component
                    // toggle alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        NotificationListenerService.requestRebind(new ComponentName(context, NotificationService.class));
                    }

                    // Wait for the listener to reconnect before checking again
                    Thread.sleep(15000);
                    if (!ListenerHelper.isListenerRunning()) {
                        int serviceRestartFailureCount = settingsStore.getInt("service_restart_failure_count", 0);
                        serviceRestartFailureCount += 1;
                        settingsStore.putInt("service_restart_failure_count", serviceRestartFailureCount);

                        AnalyticsLogger.logEvent("service failed to restart", new JSONObject().put("source", source));
                        // The reaction depends on the caller. An open app gets the
                        // service_not_active_broadcast action, and the four background sources may
                        // get a notification. Any other source only updates the counter and the
                        // log.
                        if ("app open".equals(source)) {
                            Intent notification_intent = new Intent();
                            notification_intent.setAction("service_not_active_broadcast");
                            AppController.getAppContext().sendBroadcast(notification_intent);
                        } else if ("app update".equals(source)
                                || "15 min alarm".equals(source)
                                || "job service".equals(source)
                                || "reboot listener".equals(source)) {
                            AppPreferences store = AppController.getSettingsStore();
                            String notificationTimestamp = store.getString("troubleshoot_notification_timestamp", "N/A");
                            boolean shouldNotify = true;

                            // Show the troubleshoot notification at most once per day
                            if (!"N/A".equals(notificationTimestamp)) {
                                // The stored value was written by LocalDate.toString in ISO form,
                                // which parse reads back. If it equals today, a second
                                // notification that day is blocked.
                                org.threeten.bp.LocalDate today = org.threeten.bp.LocalDate.now();
                                org.threeten.bp.LocalDate oldDateTime = org.threeten.bp.LocalDate.parse(notificationTimestamp);

                                if (today.equals(oldDateTime)) {
                                    shouldNotify = false;
                                }
                            }

                            if (shouldNotify) {
                                Context context1 = AppController.getAppContext();
                                String title = AppController.getAppContext().getString(R.string.daywise_has_stopped_working);
                                String text = AppController.getAppContext().getString(R.string.lets_try_to_get_it_started_again);
                                // Tapping the notification opens TroubleShootActivity.
                                // NotificationPoster posts it under the fixed troubleshoot id, so
                                // a later one replaces it.
                                PendingIntent pendingIntent = PendingIntent.getActivity(context1, 3000, new Intent(context1, TroubleShootActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
                                NotificationCompat.Builder builder = NotificationBuilder.build("warning", pendingIntent, null, title, text, R.mipmap.ic_launcher, true, true);
                                NotificationPoster.postNotification(builder, "notification_type_troubleshoot_notification");
                                // The date is saved only after posting, so a failure above leaves
                                // the next check free to try again.
                                store.putString("troubleshoot_notification_timestamp", org.threeten.bp.LocalDate.now().toString());
                                AnalyticsLogger.logEvent("troubleshoot notification shown", new JSONObject());
                            }
                        }
                    } else {
                        int serviceRestartSuccessCount = settingsStore.getInt("service_restart_success_count", 0);
                        serviceRestartSuccessCount += 1;
                        settingsStore.putInt("service_restart_success_count", serviceRestartSuccessCount);
                    }
                } else {
                    // The listener is already running, so only the active counter changes.
                    int serviceActiveDailyCount = settingsStore.getInt("service_active_daily_count", 0);
                    serviceActiveDailyCount += 1;
                    settingsStore.putInt("service_active_daily_count", serviceActiveDailyCount);
                }
            } else {
                // Without notification access, no restart is attempted, and the check only logs
                // its source.
                AnalyticsLogger.logEvent("notification access not granted on status check", new JSONObject().put("source", source));
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onStopCurrentWork() {
        // Returns JobIntentService's default answer on whether stopped work should be retried.
        return super.onStopCurrentWork();
    }
}
