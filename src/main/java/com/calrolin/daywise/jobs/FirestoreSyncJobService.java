/*
 * Job service that, when the device is online, starts a background subscription status sync unless
 * the stored "latest_firestore_sync_timestamp" marks a recent sync. The background task calls the
 * "subscription_status" cloud function and attaches SubscriptionSync.onSyncSuccess and
 * SyncResultListener.INSTANCE to the returned task, both on i_2.a. The task does not wait for that
 * call to finish.
 */
package com.calrolin.daywise.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calrolin.daywise.AppController;

import app.main.core.billing.SubscriptionSync;
import app.main.core.billing.SyncResultListener;
import app.main.core.common.CloudFunctions;
import app.main.core.data.AppPreferences;
import app.main.core.misc.helpers.Utils;
import app.main.core.network.NetworkUtils;
import f.f.a.d.n.d0;
import f.f.a.d.n.e_2;
import f.f.a.d.n.g_2;
import f.f.a.d.n.i_2;
import f.f.b.r.n_2;
import f.f.b.x.h_2;

public class FirestoreSyncJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        if (NetworkUtils.isConnected()) {
            AppPreferences regApp = AppController.appPreferences;
            SharedPreferences sharedPreferences = regApp.preferences;
            String lastSyncEventTimestamp = sharedPreferences.getString("latest_firestore_sync_timestamp", "N/A");

            // A missing timestamp reads as "N/A" and counts as never synced, so the sync runs; any
            // other value is parsed by l.a.a.d_2.G and checked by Utils.isRecentSync.
            boolean syncedRecently = !lastSyncEventTimestamp.equals("N/A") && Utils.isRecentSync(
                    l.a.a.d_2.G(lastSyncEventTimestamp));
            if (!syncedRecently) {
                new SubscriptionSyncTask().execute();
            }
        }
        // Returning true tells JobScheduler that the work goes on after this method returns, and
        // it does so whether or not a task was started.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public static class SubscriptionSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            m.a.a.d.a("Running subscription_status");
            h_2.v("subs sync start", null);

            m.a.a.d.a("Start subscription sync task");
            g_2<n_2> task = new CloudFunctions().call("subscription_status", null, false);
            e_2<n_2> onSuccess = SubscriptionSync::onSyncSuccess;
            // The cast relies on the cloud function call returning a d0; e receives the success
            // callback and c receives SyncResultListener.INSTANCE.
            d0<n_2> taskImpl = (d0<n_2>) task;
            taskImpl.e(i_2.a, onSuccess);
            taskImpl.c(i_2.a, SyncResultListener.INSTANCE);
            return null;
        }
    }
}
