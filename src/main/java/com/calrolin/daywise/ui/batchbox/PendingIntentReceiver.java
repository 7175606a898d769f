/*
 * Handles a "PROVIDE_PENDING_INTENT" broadcast by sending the PendingIntent found in its extras.
 * If that intent is missing or cancelled, it falls back to launching the named package's app and
 * shows a toast when no launch intent exists. Every other action is ignored.
 */
package com.calrolin.daywise.ui.batchbox;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.calrolin.daywise.R;
import com.calrolin.daywise.utils.PackageUtils;

public final class PendingIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("PROVIDE_PENDING_INTENT".equals(action)) {
            PendingIntent pendingIntent = intent.getParcelableExtra("pending_intent");
            String packageName = intent.getStringExtra("package_name");

            if (pendingIntent != null) {
                try {
                    pendingIntent.send();
                    // Returning here skips the launch fallback. A cancelled intent is logged and
                    // then falls through to it.
                    return;
                } catch (PendingIntent.CanceledException exception) {
                    Crashlytics.logException(exception);
                }
            }

            // Any error from looking up the launch intent or starting the activity is logged
            // instead of crashing the receiver.
            try {
                Intent launchIntent = PackageUtils.getLaunchIntent(packageName);
                if (launchIntent != null) {
                    context.startActivity(launchIntent);
                } else {
                    Toast.makeText(context, context.getString(R.string.unable_to_open_notification), Toast.LENGTH_LONG).show();
                }
            } catch (Exception exception) {
                Crashlytics.logException(exception);
            }
        }
    }
}
