// Stand-in for com.google.android.gms.common.internal.Preconditions (Google Play services), under
// the minified name p the app uses: a(reference) is checkNotNull.
package com.google.android.gms.common.internal;

public final class p {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
