/*
 * Periodic job that calls BatchAlarmScheduler.rescheduleAll and then queues a CheckServiceStatus
 * check tagged with the source "job service".
 */
package com.calrolin.daywise.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.BatchAlarmScheduler;
import com.calrolin.daywise.CheckServiceStatus;

import timber.log.Timber;

public class AlarmStatusCheckJobService extends JobService {
	@Override
	public boolean onStartJob(JobParameters params) {
		final Context context = AppController.getAppContext();
		Timber.d("In 15 min job check");
		BatchAlarmScheduler.rescheduleAll();

		Intent intent = new Intent(context, CheckServiceStatus.class);
		intent.putExtra("source", "job service");

		// A failure to enqueue is only reported to Crashlytics, so the rescheduling above still
		// stands.
		try {
			CheckServiceStatus.enqueueCheck(context, intent);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		// All work is done on this thread, so the job is ended here with no reschedule.
		jobFinished(params, false);

		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
