/*
 * Builds recommendations from recent notifications of candidate apps. The task reads notifications
 * received since the stored timestamp from packages listed in the AssistantCandidates asset. It
 * drops duplicates and removes candidates that per-app rules reject. It then adds a Recommendation
 * for each remaining title not already recorded under "all_apps". The service stores its
 * JobParameters so the task can call jobFinished when done.
 */
package com.calrolin.daywise.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.os.Build;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.NotificationFilter;
import com.calrolin.daywise.repository.notification.NotificationDaywise;
import com.calrolin.daywise.repository.recommendation.Recommendation;
import com.calrolin.daywise.utils.AppPreferences;
import com.calrolin.daywise.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class GenerateRecommendationsJobService extends JobService {

	/**
	 * Set in onStartJob and read by the task's onPostExecute.
	 */
	JobParameters jobParams;

	@Override
	public boolean onStartJob(JobParameters params) {
		this.jobParams = params;
		GenerateRecommendationsJobService.RecommendationTask recommendationTask = new GenerateRecommendationsJobService.RecommendationTask();
		recommendationTask.service = this;
		recommendationTask.execute();
		// true: the job stays active until the task calls jobFinished.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		return false;
	}

	/**
	 * The class is static, so it reaches the service through the service field, not through an
	 * implicit outer reference.
	 */
	final static class RecommendationTask extends AsyncTask {
		GenerateRecommendationsJobService service;

		/**
		 * Value object for one distinct notification. equals and hashCode use all four fields
		 * null-safely, which contains in doInBackground and removeAll in filterCandidates rely on.
		 */
		final class Candidate {
			final String packageName;
			final String title;
			final String text;
			final String channel;

			Candidate(String packageName, String title, String text, String channel) {
				this.packageName = packageName;
				this.title = title;
				this.text = text;
				this.channel = channel;
			}

			@Override
			public boolean equals(Object o) {
				if (!(o instanceof Candidate)) return false;
				Candidate other = (Candidate) o;
				return Objects.equals(packageName, other.packageName) && Objects.equals(title, other.title)
						&& Objects.equals(text, other.text) && Objects.equals(channel, other.channel);
			}

			@Override
			public int hashCode() {
				return Objects.hash(packageName, title, text, channel);
			}
		}

		private static void insertRecommendations(List<Candidate> candidates) {
			for(Candidate candidate: candidates) {
				String title = candidate.title;
				boolean exists = false;
				// The table is reloaded for every candidate. Only rows stored under the package
				// "all_apps" with the same title block an insert; a title recorded under another
				// package does not.
				List<Recommendation> recommendations = AppController.getAppComponent().groupDao().getAll();
				for(Recommendation existing: recommendations) {
					if (existing.title.equals(title) && existing.packageName.equals("all_apps")) {
						exists = true;
						break;
					}
				}
				if(!exists) {
					// The id joins package and title with no separator, e.g. "com.whatsapp" and
					// "Team" give "com.whatsappTeam".
					Recommendation recommendation = new Recommendation(
							candidate.packageName + candidate.title,
							candidate.packageName,
							candidate.title,
							"recommendation_type_batch_instant",
							"recommendation_state_initial",
							"N/A"
					);
					AppController.getAppComponent().groupDao().add( recommendation);
				}
			}
		}

		/**
		 * Rejects titles that look like numbers or system senders: "+15550100", "12345", "AB-INFO"
		 * and "New message" all return false, while "Team Alpha" returns true. The "message" test
		 * is case-sensitive.
		 */
		private static boolean isContactName(String name) {
			if (name.contains("-") || name.contains(",") || name.contains("message") || name.contains("+")) {
				return false;
			}
			if(name.matches("\\d+")) {
				return false;
			}

			if(name.matches("\\+\\d+")) {
				return false;
			}

			return true;
		}

		private static List<Candidate> filterCandidates(List<Candidate> candidates) {
			List<Candidate> toRemove = new ArrayList<>();
			for(Candidate candidate: candidates) {
				String packageName = candidate.packageName;
				String title = candidate.title;
				String text = candidate.text;
				String channel = candidate.channel;

				boolean remove = false;

				// Candidates from packages not listed here are always kept.
				if (packageName.equals("com.whatsapp")) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// On API 26 and above, a channel named in the remote config
						// "non_chat_whatsapp_channels" is removed at once. Otherwise the
						// NotificationFilter check decides.
						List<String> badChannels = DeviceUtils.splitCsv(AppController.getRemoteConfig().getString("non_chat_whatsapp_channels"));
						remove = badChannels.contains(channel);
						if (!remove) remove = NotificationFilter.isGroupChannelAllowed(title, channel);
					} else if (!isContactName(title)
							|| title.toLowerCase().contains("chat")
							|| title.toLowerCase().contains("login")
							|| title.toLowerCase().contains("backup")
							|| title.toLowerCase().contains("web")
							) {
						remove = true;
					} else {
						remove = NotificationFilter.isGroupChannelAllowed(title, channel);
					}
				} else if (packageName.equals("com.facebook.orca")) {
					// These title checks are case-sensitive, unlike the lowercased checks above.
					if (title.contains("Chat") || title.contains("Messenger")) {
						remove = true;
					} else {
						remove = NotificationFilter.isGroupMessage(title, text);
					}
				} else if (packageName.equals(DeviceUtils.getDefaultSmsPackage())) {
					if (!isContactName(title)) {
						remove = true;
					}
				} else if (packageName.equals("com.google.android.talk")) {
					if (title.matches("\\d+")) {
						remove = true;
					} else {
						remove = NotificationFilter.looksLikeGroupTitle(title);
					}
				}
				if(remove) {
					toRemove.add(candidate);
				}
			}

			// The list passed in is changed in place and returned.
			candidates.removeAll(toRemove);
			return candidates;
		}

		@Override
		protected final Object doInBackground(Object[] objects) {
			List<Candidate> candidates = new ArrayList<>();
			final AppPreferences appSettingsStore = AppController.getSettingsStore();
			long lastUploadTimestamp = appSettingsStore.getLong("latest_recommendation_populate_timestamp");
			List<NotificationDaywise> notificationDaywises = AppController.getAppComponent()
					.notificationDao().getByPackages(
							DeviceUtils.readLinesFromAsset("AssistantCandidates").toArray(new String[0]),
					lastUploadTimestamp,
					Calendar.getInstance().getTimeInMillis());
			// The timestamp is saved before filtering and inserting, so the next run starts from
			// here even if this run fails later.
			appSettingsStore.putLong("latest_recommendation_populate_timestamp", Calendar.getInstance().getTimeInMillis());
			for (NotificationDaywise notificationDaywise: notificationDaywises) {
				Candidate candidate = new Candidate(notificationDaywise.packageName, notificationDaywise.title, notificationDaywise.text, notificationDaywise.channel);
				// List.contains with Candidate.equals keeps only the first of identical
				// notifications.
				if (!candidates.contains(candidate))
					candidates.add(candidate);
			}

			candidates = filterCandidates(candidates);
			insertRecommendations(candidates);

			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			if (service != null) {
				// false: the job is ended with no retry requested.
				service.jobFinished(service.jobParams, false);
			}
		}
	}
}
