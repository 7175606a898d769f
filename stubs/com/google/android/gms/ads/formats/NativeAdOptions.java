// Stand-in for com.google.android.gms.ads.formats.NativeAdOptions (Google Mobile Ads).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
