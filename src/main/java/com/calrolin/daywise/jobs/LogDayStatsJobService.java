/*
 * Once per daily window, sends a "work day stats" analytics event and then resets some counters in
 * settings. The event counts notifications, people rules, inbox actions and missed alarms between
 * two batch times. The window ends at the configured first batch time on the latest day that time
 * has passed. It starts one day earlier, at the same hour with the minutes dropped. A stored
 * last-logged timestamp keeps the same window from being logged twice, and the remote config is
 * fetched at the end of every run.
 */
package com.calrolin.daywise.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.utils.AnalyticsLogger;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DateUtils;
import com.calrolin.daywise.utils.FirebaseLogger;

import java.util.Calendar;

import org.json.JSONObject;

import timber.log.Timber;

public class LogDayStatsJobService extends JobService {

	/**
	 * Set in onStartJob and read by StatsTask.onPostExecute.
	 */
	JobParameters jobParams;

	/**
	 * The class is not static, so it calls the service's jobFinished and reads jobParams directly.
	 */
	public final class StatsTask extends AsyncTask {


		@Override
		protected final Object doInBackground(Object[] objects) {
			// Read as minutes after midnight: 510 gives hour 8 and minute 30.
			int time = AppController.getSettingsStore().getFirstBatchHour();
			Calendar today = Calendar.getInstance();
			Calendar timeNow = Calendar.getInstance();
			timeNow.set(Calendar.HOUR_OF_DAY, time / 60);
			timeNow.set(Calendar.MINUTE, time % 60);
			timeNow.set(Calendar.SECOND, 0);
			timeNow.set(Calendar.MILLISECOND, 0);

			Calendar lastTime = Calendar.getInstance();
			lastTime.set(Calendar.HOUR_OF_DAY, time / 60);
			lastTime.set(Calendar.MINUTE, 0);
			lastTime.set(Calendar.SECOND, 0);
			lastTime.set(Calendar.MILLISECOND, 0);

			// Before the batch time the latest window ended yesterday. At 07:00 with 510, the
			// window runs from 08:00 two days ago to 08:30 yesterday.
			if(today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE) < time) {
				// Now is past midnight
				timeNow.add(Calendar.DAY_OF_YEAR, -1);
				lastTime.add(Calendar.DAY_OF_YEAR, -2);
			} else {
				// After the batch time the window ends today: at 09:00 with 510 it runs from 08:00
				// yesterday to 08:30 today.
				lastTime.add(Calendar.DAY_OF_YEAR, -1);
			}

			long lastLoggedTimestamp = AppController.getSettingsStore().getLong("work_day_stats_last_logged_timestamp");
			Calendar lastLoggedCal = Calendar.getInstance();
			lastLoggedCal.setTimeInMillis(lastLoggedTimestamp);
			// Stats are logged only when the current window ends later than the last logged one,
			// so repeated runs within a window log once.
			if (lastLoggedTimestamp < timeNow.getTimeInMillis()) {
				Timber.d("Log stats till %d", timeNow.get(Calendar.DAY_OF_YEAR));
				try {
					String start = lastTime.get(Calendar.DAY_OF_YEAR) + "::" + lastTime.get(Calendar.HOUR_OF_DAY);
					Timber.d("Start date %s", start);
					String end = timeNow.get(Calendar.DAY_OF_YEAR) + "::" + timeNow.get(Calendar.HOUR_OF_DAY);
					Timber.d("End date %s", end);
					Timber.d("In get batched apps count");
					int batchAppsCount = AppController.getSettingsStore().getInt("total_batched_apps", -1);
					// A negative count, including the default -1 when no value was stored, skips
					// logging. The timestamp stays unchanged, so a later run tries again.
					if (batchAppsCount >= 0) {
						Timber.d("Logging stats...");
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("client_created_timestamp", DateUtils.formatWithSeconds(timeNow.getTimeInMillis()));
							jsonObject.put("batched_notifications", AppController.getAppComponent().notificationDao()
									.getBetween(lastTime.getTimeInMillis(),
											timeNow.getTimeInMillis()
									).size());
							jsonObject.put("instant_notifications", AppController.getAppComponent().notificationDao()
									.getBetweenSorted(lastTime.getTimeInMillis(),
											timeNow.getTimeInMillis()
									).size());
							jsonObject.put("instant_people", AppController.getAppComponent().groupDao().getByUserAction("should_let_through_title").size());
							jsonObject.put("batched_people", AppController.getAppComponent().groupDao().getByUserAction("should_batch_title").size());
							jsonObject.put("total_batched_apps", batchAppsCount);
							jsonObject.put("total_instant_apps",
									AppController.getSettingsStore().getInt("total_instant_apps", -1)
							);
							jsonObject.put("customize_people_suggestions", AppController.getSettingsStore().getInt("customize_people_suggestions", 0));
							jsonObject.put("total_opened_from_inbox", AppController.getAppComponent().recommendationRepository().countActionsInRange("open_notification", lastTime.getTimeInMillis(), timeNow.getTimeInMillis()));
							jsonObject.put("total_deleted_from_inbox", AppController.getAppComponent().recommendationRepository().countActionsInRange("delete_notification", lastTime.getTimeInMillis(), timeNow.getTimeInMillis()));
							jsonObject.put("total_deleted_all_from_inbox", AppController.getAppComponent().recommendationRepository().countActionsInRange("delete_all_notification", lastTime.getTimeInMillis(), timeNow.getTimeInMillis()));
							// Four alarm events are expected per window. With three found the
							// value is 1, and more than four gives a negative number.
							jsonObject.put("total_number_of_alarms_failures",
									(4 - (
											AppController.getAppComponent().groupRepository().getByTypeAndTimestampRange("event_alarm_first", lastTime.getTimeInMillis(), timeNow.getTimeInMillis()).size()
													+ AppController.getAppComponent().groupRepository().getByTypeAndTimestampRange("event_alarm_second", lastTime.getTimeInMillis(), timeNow.getTimeInMillis()).size()
													+ AppController.getAppComponent().groupRepository().getByTypeAndTimestampRange("event_alarm_third", lastTime.getTimeInMillis(), timeNow.getTimeInMillis()).size()
													+ AppController.getAppComponent().groupRepository().getByTypeAndTimestampRange("event_alarm_fourth", lastTime.getTimeInMillis(), timeNow.getTimeInMillis()).size()
											)
									)
							);
							jsonObject.put("total_number_of_call_drops", -1);
							jsonObject.put("total_time_spent_on_daywise", -1);
						} catch (Exception e) {
							// A failed put is only logged, and the event is still sent with the
							// keys filled so far.
							Crashlytics.logException(e);
						}

						Timber.d("Stats: %s", jsonObject.toString());
						AnalyticsLogger.logEvent(
								"work day stats",
								jsonObject
						);
						// Storing the window end marks the window as logged, and the counters
						// below start from zero for the next window.
						AppController.getSettingsStore().putLong("work_day_stats_last_logged_timestamp", timeNow.getTimeInMillis());
						final AppPreferences appSettingsStore = AppController.getSettingsStore();
						appSettingsStore.putInt("total_opened_from_inbox", 0);
						appSettingsStore.putInt("total_deleted_from_inbox", 0);
						appSettingsStore.putInt("customize_people_instant", 0);
						appSettingsStore.putInt("customize_people_batched", 0);
						appSettingsStore.putInt("customize_people_suggestions", 0);
					} else {
						Timber.d("Log stats NO");
					}
				} catch (Exception e) {
					// An error raised before the timestamp is stored leaves it unchanged, so the
					// same window is tried again on the next run.
					Crashlytics.logException(e);
				}
			} else {
				Timber.d("Don't log stats");
			}
			FirebaseLogger.fetchRemoteConfig();
			return null;
		}

		@Override
		protected final void onPostExecute(Object aVoid) {
			super.onPostExecute(aVoid);
			// Ends the job with no reschedule requested.
			jobFinished(jobParams, false);
		}
	}

	@Override
	public boolean onStartJob(final JobParameters params) {
		Timber.d("In on start job");
		this.jobParams = params;
		StatsTask statsTask = new StatsTask();
		statsTask.execute();
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}
}
