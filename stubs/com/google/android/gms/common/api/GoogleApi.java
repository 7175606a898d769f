// Stand-in for com.google.android.gms.common.api.GoogleApi (Google Play services). There are no
// Play services here, so a call fails at once.
package com.google.android.gms.common.api;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.internal.j;

public class GoogleApi {
    public <TResult> Task<TResult> doWrite(j call) {
        return new Task<>(null, new IllegalStateException("Google Play services are not available"));
    }
}
