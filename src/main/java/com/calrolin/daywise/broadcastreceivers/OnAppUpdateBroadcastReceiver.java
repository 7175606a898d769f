package com.calrolin.daywise.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.CheckServiceStatus;
import com.calrolin.daywise.utils.PackageUtils.AppCategorizer;

import timber.log.Timber;

/*
 * Broadcast receiver used to listen to the MY_PACKAGE_REPLACED event meaning the app is updated/reinstalled.
 * This receiver is used to keep the underlying notification service running.
 */
public class OnAppUpdateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()))
            return;

        Timber.d("In app update");
        Intent checkServiceIntent = new Intent(context, CheckServiceStatus.class);
        checkServiceIntent.putExtra("source", "app update");
        // A failure here is only reported, so app categorization still runs after an update.
        try {
            CheckServiceStatus.enqueueCheck(context, checkServiceIntent);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        // This runs on the shared thread pool, so onReceive returns without waiting for
        // categorization to finish.
        new AppCategorizer().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
