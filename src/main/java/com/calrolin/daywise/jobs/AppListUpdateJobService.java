package com.calrolin.daywise.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.calrolin.daywise.utils.PackageUtils;

public class AppListUpdateJobService extends JobService {

	@Override
	public boolean onStartJob(JobParameters params) {
		new PackageUtils.AppCategorizer().execute();
		// false: the job counts as finished as soon as the categorizer is started.
		return false;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
