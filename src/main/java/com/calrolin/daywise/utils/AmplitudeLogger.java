/*
 * Forwards analytics to an AmplitudeClient. setUserProperties gathers device identifiers from
 * DeviceUtils into one Identify and sends it, and logEvent passes an event name and its JSON
 * properties on, stamped with the current time.
 */
package com.calrolin.daywise.utils;

import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Identify;

import org.json.JSONObject;

public final class AmplitudeLogger {
    private final AmplitudeClient amplitude;

    public AmplitudeLogger(AmplitudeClient amplitude) {
        this.amplitude = amplitude;
    }

    public final void setUserProperties() {
        // Each DeviceUtils getter caches its value, and the advertising and FCM ones are filled in
        // by background work, so an early call can send a stale or empty value for those two keys.
        Identify deviceInfo = new Identify()
                .set("default_sms_client", DeviceUtils.getDefaultSmsPackage())
                .set("instance_id", DeviceUtils.getInstanceId())
                .set("android_id", DeviceUtils.getAndroidId())
                .set("advertising_id", DeviceUtils.getAdvertisingId())
                .set("fcm_token", DeviceUtils.getFcmToken());
        amplitude.identify(deviceInfo);
    }

    public final void logEvent(String eventType, JSONObject eventProperties) {
        long timestamp = System.currentTimeMillis();
        // The timestamp is taken before Amplitude's checks (non-empty event type, client
        // initialized); when either check fails the event is dropped.
        amplitude.logEvent(eventType, eventProperties, null, timestamp, false);
    }
}
