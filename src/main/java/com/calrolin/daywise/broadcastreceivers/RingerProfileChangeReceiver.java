package com.calrolin.daywise.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.calrolin.daywise.ringer.RingerModeDetector;

import timber.log.Timber;

/*
 * Broadcast receiver used to listen to the phone Ringer change event.
 * This receiver is used to enable or disable the listener hints depending on the new ringer mode.
 */

public class RingerProfileChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // RINGER_MODE_CHANGED is sticky, so registering delivers the current mode at once. That
        // first delivery is skipped so that only real changes toggle the hints.
        if (!AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction()) || isInitialStickyBroadcast())
            return;

        int currentPhoneProfileMode = RingerModeDetector.detectRingerMode();
        Timber.d("Ringer profile changed to: %d", currentPhoneProfileMode);

        // Mode 1 enables listener hints, and every other value disables them.
        if (currentPhoneProfileMode == 1) {
            sendListenerHintsBroadcast(context, true);
        } else
            sendListenerHintsBroadcast(context, false);
    }

    /**
     * These are implicit broadcasts with no target package. Any receiver registered for these
     * actions gets them.
     */
    private static void sendListenerHintsBroadcast(Context context, boolean enable) {
        if (enable)
            context.sendBroadcast(new Intent().setAction("ENABLE_LISTENER_HINTS"));
        else
            context.sendBroadcast(new Intent().setAction("DISABLE_LISTENER_HINTS"));
    }
}
