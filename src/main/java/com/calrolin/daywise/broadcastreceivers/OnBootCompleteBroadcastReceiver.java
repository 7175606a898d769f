package com.calrolin.daywise.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.CheckServiceStatus;
import com.calrolin.daywise.jobs.JobScheduling;

import timber.log.Timber;

/*
 * Broadcast receiver used to listen to the on boot completed event.
 * This receiver is used to reschedule the jobs and check the status of the notification service.
 */
public class OnBootCompleteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("in reboot broadcast receiver");
        // Any other action is logged and ignored, so jobs are only rescheduled on a real boot.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Timber.e("~Boot completed intent mismatch");
            return;
        }

        // Alarms do not survive a reboot, so the jobs are registered again here before the service
        // status is checked.
        JobScheduling.scheduleMissingJobs();
        JobScheduling.scheduleLogDayStatsJob();


        Intent checkServiceIntent = new Intent(context, CheckServiceStatus.class);
        checkServiceIntent.putExtra("source", "reboot listener");
        try {
            // A failed enqueue is reported instead of thrown, since the jobs above are already
            // scheduled.
            CheckServiceStatus.enqueueCheck(context, checkServiceIntent);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
