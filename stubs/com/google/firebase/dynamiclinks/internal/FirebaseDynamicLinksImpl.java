// Stand-in for com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl (Firebase
// Dynamic Links): a is the API client that would send the short-link request, a(Bundle) checks the
// parameters.
package com.google.firebase.dynamiclinks.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApi;

public class FirebaseDynamicLinksImpl {
    public final GoogleApi a = new GoogleApi();

    public static void a(Bundle parameters) {
    }
}
