/*
 * Periodic job that gathers phone events not yet logged, turns them into a JSON array and posts it
 * to a URL read from settings. onStartJob hands the work to an AsyncTask and keeps the
 * JobParameters in a field. The task's onPostExecute uses that field to call jobFinished on the
 * main thread once the background step returns.
 */
package com.calrolin.daywise.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.AppController;
import com.calrolin.daywise.repository.phoneevent.PhoneEvent;
import com.calrolin.daywise.repository.phoneevent.PhoneEventRepository;
import com.calrolin.daywise.utils.DateUtils;
import com.calrolin.daywise.utils.DeviceUtils;
import com.calrolin.daywise.utils.VolleyJsonPoster;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PhoneEventLogJobService extends JobService {

    JobParameters jobParameters;

    @Override
    public boolean onStartJob(JobParameters params) {
        jobParameters = params;
        new PhoneEventLogTask().execute();
        // Returning true tells the system the work continues on another thread and the job stays
        // active until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a job the system stops early is not retried; the periodic schedule brings the
        // next run.
        return false;
    }

    final class PhoneEventLogTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Void doInBackground (Void... params) {
            JSONArray jsonArray = buildEventsArray();
            new VolleyJsonPoster(AppController.createPrefsEditor()).postJson("phone_events_api", AppController.getSettingsStore().getString("phone_event_log_url", "https://api.example/customerphoneevents/v1/"), jsonArray.toString());
            return null;
        }

        @Override
        protected final void onPostExecute(Void param) {
            super.onPostExecute(param);
            // Runs after doInBackground, and so after postJson has returned; false asks for no
            // backoff retry.
            jobFinished(jobParameters, false);
        }

        /**
         * Maps each stored event type to the server's name, for example "event_screen_on" becomes
         * "SCREEN_ON", matching the strings NotificationService records. Each object also carries
         * the device instance ID and the creation time formatted to seconds. With no unlogged
         * events the array is empty and is posted as "[]".
         */
        private JSONArray buildEventsArray() {
            JSONArray jsonArray = new JSONArray();
            PhoneEventRepository eventRepository = AppController.getAppComponent().groupRepository();

            List<PhoneEvent> eventList = eventRepository.getUnlogged();
            for (PhoneEvent phoneEvent : eventList) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("customer", DeviceUtils.getInstanceId());

                    switch (phoneEvent.eventType) {
                        case "event_screen_on":
                            jsonObject.put("event_name", "SCREEN_ON");
                            break;
                        case "event_screen_off":
                            jsonObject.put("event_name", "SCREEN_OFF");
                            break;
                        case "event_phone_unlock":
                            jsonObject.put("event_name", "PHONE_UNLOCK");
                            break;
                        default:
                            // Unknown event types are not sent
                            continue;
                    }

                    jsonObject.put("client_created_timestamp", DateUtils.formatWithSeconds(phoneEvent.clientCreatedTimestamp));

                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    // An object that fails to build is dropped, and the loop goes on with the next
                    // event.
                    Crashlytics.logException(e);
                }
            }
            // Every event is marked as logged once the array is built and before the post runs,
            // including events skipped above for an unknown type or a JSON error.
            eventRepository.markAllAsLogged();
            return jsonArray;
        }
    }
}
