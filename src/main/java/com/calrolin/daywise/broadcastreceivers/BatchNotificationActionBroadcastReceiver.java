/*
 * Logs analytics when a notification is dismissed, and picks the event by action. For
 * "batch_notification_deleted" it logs the batch type and count set by
 * BatchAlarmBroadcastReceiver. For "pause_batching_notification_deleted" it logs an event with
 * empty parameters. Any other action is ignored.
 */
package com.calrolin.daywise.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.utils.AnalyticsLogger;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BatchNotificationActionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("batch_notification_deleted".equals(intent.getAction())) {
            JSONObject params = new JSONObject();
            try {
                Set<String> categories = intent.getCategories();
                // getCategories returns null when no category was added. Only the first category
                // is read, which matches the single category set on the dismiss intent.
                if (categories != null && categories.iterator().hasNext()) {
                    String batch_type = categories.iterator().next();
                    params.put("batch_type", batch_type);
                }
                // -1 marks a missing extra, so the count key is left out. A count of 0 is still
                // logged.
                if (intent.getIntExtra("number_of_interruptions", -1) != -1)
                    params.put("number of notifications batched", intent.getIntExtra("number_of_interruptions", -1));
            } catch (JSONException e) {
                Crashlytics.logException(e);
            }
            // The event is logged even after a JSON error, with whatever keys were already put.
            AnalyticsLogger.logEvent("daywise notification deleted", params);
        } else if ("pause_batching_notification_deleted".equals(intent.getAction())) {
            JSONObject params = new JSONObject();
            AnalyticsLogger.logEvent("pause notification swiped", params);
        }
    }
}
