/*
 * Reads build properties: the lowercased manufacturer name and whether the OS is Android 7.0 (API
 * 24) or newer.
 */
package com.calrolin.daywise.utils;

import android.os.Build;

import timber.log.Timber;

public final class DeviceInfo {

    public static String getManufacturer() {
        // Logs the brand but returns the manufacturer, and the two build fields can differ.
        Timber.d("Device brand: %s", Build.BRAND.toLowerCase());
        return Build.MANUFACTURER.toLowerCase();
    }

    public static boolean isAndroidNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
