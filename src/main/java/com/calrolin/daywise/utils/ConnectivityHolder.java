/*
 * Holds one ConnectivityManager shared across the package, which VolleyJsonPoster reassigns on
 * every post.
 */
package com.calrolin.daywise.utils;

import android.net.ConnectivityManager;

public final class ConnectivityHolder {
    static ConnectivityManager connectivityManager;
}
