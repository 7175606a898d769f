// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID). The id is made
// on this device; a token needs the server, so token requests fail at once. Members under the
// names the app uses: b() makes sure the id exists, static c() returns it, field c holds the sender
// id (none here), a(senderId, scope) requests a token.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private static String id;

    public final String c = null;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public synchronized void b() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
    }

    public static String c() {
        return id;
    }

    public Task<InstanceIdResult> a(String senderId, String scope) {
        return new Task<>(null, new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
