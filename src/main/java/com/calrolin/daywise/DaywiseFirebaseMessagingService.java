/*
 * Stores each new Firebase Cloud Messaging registration token delivered to onNewToken in the
 * static DeviceUtils.fcmToken field, ignoring a null token.
 */
package com.calrolin.daywise;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.calrolin.daywise.utils.DeviceUtils;

public class DaywiseFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onNewToken(String s) {
        super.onNewToken(s);

        if (s != null) {
            DeviceUtils.fcmToken = s;
        }
    }
}
