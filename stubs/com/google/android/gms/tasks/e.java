// Stand-in for com.google.android.gms.tasks.OnSuccessListener (Google Play services Tasks), under
// the minified name the app uses.
package com.google.android.gms.tasks;

public interface e<TResult> {
    void onSuccess(TResult result);
}
