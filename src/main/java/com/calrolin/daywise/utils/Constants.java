/*
 * Static strings fixed when the class loads: a help page URL built from the device manufacturer
 * and an invite URL carrying campaign parameters.
 */
package com.calrolin.daywise.utils;

import android.provider.Settings;

import java.util.Locale;

public final class Constants {
    public static final String helpUrl =
            String.format("http://www.app.example/%s.html", DeviceInfo.getManufacturer());
    public static final String inviteUrl =
            String.format(Locale.US, "%s?utm_campaign=%s&utm_source=%s&utm_medium=%s",
                    "http://link.app.example", "share", "app", "settings");
    public static final String notificationListenerSettingsAction;

    static {
        notificationListenerSettingsAction = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS;
    }
}
