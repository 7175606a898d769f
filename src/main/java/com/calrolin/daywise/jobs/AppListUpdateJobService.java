/*
 * Job that runs PackageUtils.AppCategorizer and ends when the categorizer's onFinished callback
 * fires.
 */
package com.calrolin.daywise.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.calrolin.daywise.utils.PackageUtils;

public class AppListUpdateJobService extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		PackageUtils.AppCategorizer categorizer = new PackageUtils.AppCategorizer();
		// The callback is set before execute so it exists when the categorizer finishes; false
		// requests no retry.
		categorizer.onFinished = () -> jobFinished(params, false);
		categorizer.execute();
		// true: the job stays active until the categorizer calls jobFinished.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
