package com.calrolin.daywise.utils;

import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Identify;

import org.json.JSONObject;

public final class AmplitudeLogger {
    private final AmplitudeClient amplitude;

    public AmplitudeLogger(AmplitudeClient amplitude) {
        this.amplitude = amplitude;
    }

    /**
     * Values come from DeviceUtils caches, so on an early call the FCM token may be empty and the
     * advertising ID may be the previously stored one.
     */
    public final void setUserProperties() {
        Identify deviceInfo = new Identify()
                .a("default_sms_client", DeviceUtils.getDefaultSmsPackage())
                .a("instance_id", DeviceUtils.getInstanceId())
                .a("android_id", DeviceUtils.getAndroidId())
                .a("advertising_id", DeviceUtils.getAdvertisingId())
                .a("fcm_token", DeviceUtils.getFcmToken());
        amplitude.a(deviceInfo);
    }

    public final void logEvent(String eventType, JSONObject eventProperties) {
        long timestamp = System.currentTimeMillis();
        // The timestamp is taken before the checks; when either check fails the event is dropped
        // without any log.
        if (!com.amplitude.api.h.a(eventType) && amplitude.b()) {
            amplitude.a(eventType, eventProperties, null, timestamp);
        }
    }
}
