// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks (Firebase Dynamic Links).
// There is no link server: a(Intent) (getDynamicLink) completes at once with no link data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();
    private final FirebaseDynamicLinksImpl impl = new FirebaseDynamicLinksImpl();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public static FirebaseDynamicLinks a() {
        return instance;
    }

    public Task<PendingDynamicLinkData> a(Intent intent) {
        return new Task<>(null, null);
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(impl);
    }
}
