/*
 * Each instance creates its own Volley request queue from the given context and exposes it through
 * a public field, so callers can add requests to it.
 */
package com.calrolin.daywise.utils.system;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class NetworkClient {
  public static final String TAG = "c";

  public RequestQueue requestQueue;

  public NetworkClient(Context context) {
    requestQueue = Volley.newRequestQueue(context);
  }
}
