/*
 * Posts a JSON array string to a URL through the NetworkClient's Volley queue, but only while the
 * active network is Wi-Fi or mobile data; otherwise the call does nothing. The intent argument
 * only labels the success log, and responses and errors are only logged.
 */
package com.calrolin.daywise.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.utils.system.NetworkClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public final class VolleyJsonPoster {

    private final NetworkClient volley;

    public VolleyJsonPoster(NetworkClient networkClient) {
        this.volley = networkClient;
    }

    public final void postJson(String intent, String urlTail, String jsonString) {
        ConnectivityHolder.connectivityManager =
                (ConnectivityManager) AppController.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = ConnectivityHolder.connectivityManager.getActiveNetworkInfo();
        boolean isConnected = false;
        // Any other connected type, such as Ethernet or VPN, counts as offline, and the post is
        // dropped rather than queued for later.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            boolean isWifi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            boolean isMobile = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
            isConnected = isWifi || isMobile;
        }
        if (isConnected) {
            // If the string does not parse, array stays null and the request is still queued with
            // it.
            JSONArray array = null;
            try {
                array = new JSONArray(jsonString);
                Timber.d("Post JSONArray %s", array.toString());
            } catch (JSONException e) {
                Timber.d("In exception");
                Crashlytics.logException(e);
            }
            com.android.volley.Request<JSONArray> request = new com.android.volley.toolbox.JsonArrayRequest(urlTail, array,
                    args -> logSuccess(intent, args), VolleyJsonPoster::logError) {
                @Override
                public final Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    // Every post carries a fixed daywiseversion header.
                    headers.put("daywiseversion", "2.5.3");
                    return headers;
                }

                @Override
                public final com.android.volley.Response<JSONArray> parseNetworkResponse(com.android.volley.NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }
            };
            // The tag lets the queue cancel this request together with others tagged
            // NetworkClient.TAG.
            request.setTag(NetworkClient.TAG);
            // 15000 ms timeout, 2 retries and the default backoff multiplier of 1. Each retry
            // doubles the timeout, so the three attempts wait 15, 30 and 60 seconds.
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(15000, 2, com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            this.volley.requestQueue.add(request);
        }
    }

    private void logSuccess(String intent, JSONArray response) {
        if (response != null) {
            try {
                Timber.d("Success response for %s: %s", intent, response.toString());
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Errors go to Crashlytics as exceptions and to the debug log.
     */
    private static void logError(VolleyError error) {
        Crashlytics.logException(error);
        Timber.d("Error: %s", String.valueOf(error));
    }
}
