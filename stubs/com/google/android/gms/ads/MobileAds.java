// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads). No ads are served here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
