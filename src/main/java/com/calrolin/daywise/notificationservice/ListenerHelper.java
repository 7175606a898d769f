/*
 * Answers questions about the app's notification listener: whether the user granted listener
 * access, whether its service runs inside this process, and whether listener hints may be used.
 * Every check reads app-wide state from AppController, so callers need no instance.
 * openNotificationSettings only logs an analytics event and then starts the system settings
 * screen.
 */
package com.calrolin.daywise.notificationservice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.ringer.RingerModeDetector;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.Constants;
import com.calrolin.daywise.utils.DeviceInfo;

import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

public final class ListenerHelper {

    /**
     * On API 27 and later this asks the notification manager directly. Older releases fall back to
     * the secure setting that lists enabled listener components, and a null setting counts as no
     * access.
     */
    public static boolean isNotificationAccessGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return AppController.getAppPrefs().getNotificationManager().isNotificationListenerAccessGranted(new ComponentName(AppController.getAppContext(), NotificationService.class));
        }

        String enabledListeners = Settings.Secure.getString(AppController.getAppContext().getContentResolver(), "enabled_notification_listeners");
        String packageName = AppController.getAppContext().getPackageName();
        return enabledListeners != null && enabledListeners.contains(packageName);
    }

    /**
     * Needs a Context that can start activities; the analytics event is logged before the settings
     * screen opens.
     */
    public static void openNotificationSettings(Context context) {
        AnalyticsLogger.logEvent("redirect to notification access", new JSONObject());
        context.startActivity(new Intent(Constants.notificationListenerSettingsAction));
    }

    /**
     * Scans every running service the activity manager reports and returns true only when
     * NotificationService is found with the pid of the current process. A match in another process
     * counts as not running, and a null list also gives false.
     */
    public static boolean isListenerRunning() {
        Context appContext = AppController.getAppContext();
        ActivityManager activityManager = (ActivityManager) appContext.getSystemService("activity");
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null) {
            Timber.d("ensureListenerRunning() runningServices is NULL");
            return false;
        }

        ComponentName componentName = new ComponentName(appContext, NotificationService.class);
        Timber.d("ensureListenerRunning listenerComponent: %s", componentName);
        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            if (componentName.equals(runningServiceInfo.service)) {
                Timber.d("ensureListenerRunning service - pid: " + runningServiceInfo.pid + ", currentPID: " + Process.myPid() + ", clientPackage: " + runningServiceInfo.clientPackage + ", clientCount: " + runningServiceInfo.clientCount + ", clientLabel: " + (runningServiceInfo.clientLabel == 0 ? "0" : "(" + appContext.getResources().getString(runningServiceInfo.clientLabel) + ")"));
                if (runningServiceInfo.pid == Process.myPid()) {
                    isRunning = true;
                    break;
                }
            }
        }
        if (isRunning) {
            Timber.d("ensureListenerRunning: collector is running");
            return true;
        }
        return false;
    }

    /**
     * Hints are used only when canUseRls allows them and the stored default sound switch is on; a
     * switch that was never stored counts as on.
     */
    public static boolean shouldUseRls() {
        AppPreferences settingsStore = AppController.getSettingsStore();
        boolean shouldUseRls = canUseRls() && settingsStore.getBoolean("default_sound_switch_state", true);
        Timber.d("Should use RLS: %s", Boolean.valueOf(shouldUseRls));
        return shouldUseRls;
    }

    /**
     * All four conditions must hold: the remote config flag is on, no stored flag reports
     * blacklisted apps (an absent flag counts as none), the device runs Nougat or later, and the
     * ringer mode value is 1.
     */
    private static boolean canUseRls() {
        boolean hintsVibrateEnabled = AppController.getRemoteConfig().getBoolean("enable_listener_hints_vibrate");
        AppPreferences settingsStore = AppController.getSettingsStore();
        boolean canUseRls = hintsVibrateEnabled && !settingsStore.getBoolean("request_listener_blacklisted_apps_exist", false)
                && DeviceInfo.isAndroidNougatOrLater() && RingerModeDetector.detectRingerMode() == 1;
        Timber.d("Can use RLS: %s", Boolean.valueOf(canUseRls));
        return canUseRls;
    }
}
