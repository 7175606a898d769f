/*
 * Static entry point that builds a ComponentName for this class and, while holding the lock f_2.h,
 * gets a work object from f_2.b, calls b(1) on it and passes it the intent.
 */
package com.calrolin.daywise.jobs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import d.h.e.f_2;

public class CheckServiceStatus extends f_2 {

    public static void enqueueStatusCheck(Context context, Intent intent) {
        ComponentName component = new ComponentName(context, CheckServiceStatus.class);
        synchronized (f_2.h) {
            f_2.h_2 work = f_2.b(context, component, true, 1);
            work.b(1);
            work.a(intent);
        }
    }
}
