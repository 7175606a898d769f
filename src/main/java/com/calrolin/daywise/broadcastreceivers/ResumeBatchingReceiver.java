/*
 * Turns batching back on by clearing "pause_batching_on", the flag BatchAlarmBroadcastReceiver
 * checks before posting summaries. It also logs a "normal" resume event and cancels the
 * notification with id 700.
 */
package com.calrolin.daywise.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calrolin.daywise.AppController;
import com.calrolin.daywise.utils.AnalyticsLogger;

public class ResumeBatchingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsLogger.logEvent("batching resumed", AnalyticsLogger.typeProperties("normal"));
        AppController.getSettingsStore().putBoolean("pause_batching_on", false);
        AppController.getAppPrefs().getNotificationManager().cancel(700);
    }
}
