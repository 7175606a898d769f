/*
 * Routes app analytics to two sinks, getAppUtils() and getAppMetrics(), each gated by its own
 * remote config key. logEvent forwards one event, and uploadEvents pushes device user properties
 * the same way. The three builders produce the JSON property objects that callers hand to
 * logEvent.
 */
package com.calrolin.daywise.utils;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsLogger {
    /**
     * Keys contain spaces, as in {"screen name": name}, and FirebaseLogger turns these into
     * underscores. On a JSONException the error goes to Crashlytics and the object is returned as
     * filled so far.
     */
    public static JSONObject screenProperties(String screenName) {
        JSONObject props = new JSONObject();
        try {
            props.put("screen name", screenName);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return props;
    }

    public static JSONObject screenButtonProperties(String screenName, String buttonType) {
        JSONObject props = new JSONObject();
        try {
            props.put("screen name", screenName);
            props.put("button type", buttonType);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return props;
    }

    public static JSONObject typeProperties(String type) {
        JSONObject props = new JSONObject();
        try {
            props.put("type", type);
        } catch (JSONException e) {
            Crashlytics.logException(e);
        }
        return props;
    }

    /**
     * Each sink gets the event only when b returns true for its key. The two checks are
     * independent and are made on every call, so an event can reach both sinks, one of them or
     * neither.
     */
    public static void logEvent(String event, JSONObject properties) {
        if (AppController.getRemoteConfig().b("log_at_amplitude")) {
            AppController.getAppUtils().logEvent(event, properties);
        }
        if (AppController.getRemoteConfig().b("log_at_firebase")) {
            AppController.getAppMetrics().logEvent(event, properties);
        }
    }

    public static void uploadEvents() {
        // Uses the same two keys as logEvent, so user properties reach the same sinks that events
        // do.
        if (AppController.getRemoteConfig().b("log_at_amplitude")) {
            AppController.getAppUtils().setUserProperties();
        }
        if (AppController.getRemoteConfig().b("log_at_firebase")) {
            AppController.getAppMetrics().logDeviceInfo();
        }
    }
}
