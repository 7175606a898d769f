// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID); a() is getToken.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String a();
}
