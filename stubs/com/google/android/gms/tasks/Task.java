// Stand-in for com.google.android.gms.tasks.Task (Google Play services Tasks). Every task is
// already complete when it is made, so each listener runs at once. Members under the names the
// app calls: a(listener) addOnCompleteListener, b() isSuccessful, d() getResult.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    /** A successful task when exception is null, else a failed one. */
    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean b() {
        return exception == null;
    }

    public TResult d() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Task<TResult> a(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return a(listener);
    }

    public Task<TResult> a(Activity activity, e<? super TResult> listener) {
        if (b()) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<TResult> a(Activity activity, OnFailureListener listener) {
        if (!b()) {
            listener.onFailure(exception);
        }
        return this;
    }
}
