// Stand-in for the Firebase Instance ID class (minified g) whose a() reads the sender id of the
// Firebase project out of what FirebaseInstanceId.c holds.
package com.google.firebase.iid;

public final class g {
    public static String a(String senderId) {
        return senderId;
    }
}
