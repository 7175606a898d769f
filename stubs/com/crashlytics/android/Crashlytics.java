// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics). There is no crash
// service here: logged exceptions go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Logged exception", throwable);
    }

    public static void setUserIdentifier(String identifier) {
    }
}
