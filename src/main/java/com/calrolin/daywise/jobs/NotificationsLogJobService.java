/*
 * Uploads notification records as a JSON array. The task reads the notifications from the DAO and
 * turns each into a JSON object with its delivery state and reason. It marks them as logged, then
 * posts the array to the URL stored under "notification_log_url", or to a built-in default. The
 * service keeps its JobParameters so the task can end the job afterwards.
 */
package com.calrolin.daywise.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.utils.DateUtils;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.VolleyJsonPoster;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsLogJobService extends JobService {
	JobParameters jobParams;

	static final class NotificationLogTask extends AsyncTask {
		NotificationsLogJobService service;

		/**
		 * isBatched values 1, 0 and 2 map to BATCHED, INSTANT and BATCHING_PAUSED; any other value
		 * leaves delivery_state out. A feedback of "N/A" is reported as SYSTEM_DEFINED_RULE, and
		 * any other feedback is sent unchanged.
		 */
		private static JSONObject toJson(NotificationDaywise notificationDaywise) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("customer", DeviceUtils.getInstanceId());
				jsonObject.put("id", notificationDaywise.id);
				jsonObject.put("package_name", notificationDaywise.packageName);
				jsonObject.put("client_created_timestamp", DateUtils.formatWithSeconds(notificationDaywise.receptionTimestamp));
				if (notificationDaywise.isBatched == 1 /* Batched */) {
					jsonObject.put("delivery_state", "BATCHED");
				} else if (notificationDaywise.isBatched == 0 /* Instant */) {
					jsonObject.put("delivery_state", "INSTANT");
				} else if (notificationDaywise.isBatched == 2 /* Paused */) {
					jsonObject.put("delivery_state", "BATCHING_PAUSED");
				}
				if (notificationDaywise.feedback.equals("N/A")) {
					jsonObject.put("delivery_reason", "SYSTEM_DEFINED_RULE");
				} else {
					jsonObject.put("delivery_reason", notificationDaywise.feedback);
				}
				jsonObject.put("channel", notificationDaywise.channel);
			} catch (Exception e) {
				// Any exception while filling is logged and the partly filled object is still
				// returned, so one bad record does not stop the batch.
				Crashlytics.logException(e);
			}
			return jsonObject;
		}

		@Override
		protected final Object doInBackground(Object[] objects) {
			JSONArray jsonArray = new JSONArray();
			// Only notifications not yet logged are sent; they are marked logged once read.
			List<NotificationDaywise> notificationsLogs = AppController.getAppComponent().notificationDao().getAll();
			for (NotificationDaywise notificationDaywise: notificationsLogs) {
				jsonArray.put(toJson(notificationDaywise));
			}
			AppController.getAppComponent().notificationDao().markAllAsLogged();

			// Records are marked as logged before this call. With no records, an empty array "[]"
			// is still posted.
			uploadLog(jsonArray);

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			if (service != null) {
				service.jobFinished(service.jobParams, false);
			}
		}
	}

	@Override
	public boolean onStartJob(final JobParameters params) {
		this.jobParams = params;
		NotificationLogTask notificationLogTask = new NotificationLogTask();
		notificationLogTask.service = this;
		notificationLogTask.execute();
		// true: the job stays active until the task calls jobFinished.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}

	/**
	 * A new poster is built for each upload with an editor from AppController.createPrefsEditor,
	 * and the request is tagged "notification_api".
	 */
	static void uploadLog(JSONArray jsonArray) {
		VolleyJsonPoster volleyJsonPoster = new VolleyJsonPoster(AppController.createPrefsEditor());
		volleyJsonPoster.postJson("notification_api", AppController.getSettingsStore().getString("notification_log_url", "https://prod.service.example/customernotifications/v1/"), jsonArray.toString());
	}
}
