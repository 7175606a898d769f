// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging).
// No messages arrive here; onNewToken is the hook the app overrides.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
