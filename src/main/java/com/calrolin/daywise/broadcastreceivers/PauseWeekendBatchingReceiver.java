/*
 * Broadcast receiver that does nothing when Utils.isPauseBlocked() is true; otherwise it pauses
 * batching with the reason "Weekend" and then calls h_2.E().
 */
package com.calrolin.daywise.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.main.core.misc.helpers.Utils;
import f.f.b.x.h_2;

public class PauseWeekendBatchingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.isPauseBlocked()) {
            return;
        }

        Utils.pauseBatching("Weekend");
        h_2.E();
    }
}
