/*
 * Sends events and user properties to FirebaseAnalytics and starts the remote config fetch.
 * logEvent turns the JSON properties built by AnalyticsLogger into a Bundle and replaces spaces in
 * event names and keys with underscores, so "screen name" arrives as screen_name.
 */
package com.calrolin.daywise.utils;

import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrolin.daywise.AppController;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class FirebaseLogger {
    private final FirebaseAnalytics analytics;

    public FirebaseLogger(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    public final void logDeviceInfo() {
        // The identifiers come from the DeviceUtils caches, so the advertising id may be stale or
        // empty on an early call.
        analytics.setUserProperty("default_sms_client", DeviceUtils.getDefaultSmsPackage());
        analytics.setUserProperty("device", Build.MODEL);
        analytics.setUserProperty("android_id", DeviceUtils.getAndroidId());
        analytics.setUserProperty("instance_id", DeviceUtils.getInstanceId());
        analytics.setUserProperty("advertising_id", DeviceUtils.getAdvertisingId());
    }

    public final void logEvent(String name, JSONObject properties) {
        Bundle bundle = toBundle(properties);
        analytics.logEvent(name.replace(" ", "_"), bundle);
    }

    private static Bundle toBundle(JSONObject properties) {
        Bundle bundle = new Bundle();
        // Strings, ints, longs and doubles keep their type, and booleans become "true" or "false".
        // Any other value, such as a nested object or array, is dropped, and a key whose read
        // fails is logged and skipped.
        for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
            try {
                String key = it.next();
                Object value = properties.get(key);
                key = key.replace(" ", "_");
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (int) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (long) value);
                } else if (value instanceof Double) {
                    bundle.putDouble(key, (double) value);
                } else if (value instanceof Boolean) {
                    bundle.putString(key, value.toString());
                }
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
        }
        return bundle;
    }

    public static void fetchRemoteConfig() {
        // Only registers onConfigFetched; the outcome is reported there, not returned.
        AppController.getRemoteConfig().b().a(task -> onConfigFetched(task));
    }

    private static void onConfigFetched(Task task) {
        if (task.b()) {
            Timber.d("Fetch successful");
        } else {
            // A failed fetch is reported to Crashlytics as a Throwable, and nothing here retries
            // it.
            Crashlytics.logException(new Throwable("Remote config fetch failed"));
        }
    }
}
