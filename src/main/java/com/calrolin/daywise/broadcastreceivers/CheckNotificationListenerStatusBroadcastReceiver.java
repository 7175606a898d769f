/*
 * Each time this alarm fires, it schedules any missing jobs and queues a CheckServiceStatus run
 * tagged "15 min alarm". It then re-arms itself through BatchAlarmScheduler.scheduleStatusCheck,
 * so the check keeps repeating.
 */
package com.calrolin.daywise.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.BatchAlarmScheduler;
import com.calrolin.daywise.CheckServiceStatus;
import com.calrolin.daywise.jobs.JobScheduling;

import timber.log.Timber;

public class CheckNotificationListenerStatusBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("In 15 min alarm check");
        JobScheduling.scheduleMissingJobs();

        Intent checkServiceIntent = new Intent(context, CheckServiceStatus.class);
        checkServiceIntent.putExtra("source", "15 min alarm");
        // A failure to enqueue is only logged. The reschedule below still runs, so one failure
        // does not stop the repeating check.
        try {
            CheckServiceStatus.enqueueCheck(context, checkServiceIntent);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        BatchAlarmScheduler.scheduleStatusCheck(context);
    }
}
