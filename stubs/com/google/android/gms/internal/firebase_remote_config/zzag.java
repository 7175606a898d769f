// Stand-in for the internal Remote Config class com.google.android.gms.internal.
// firebase_remote_config.zzag that holds FirebaseRemoteConfig's settings (zzb sets them).
package com.google.android.gms.internal.firebase_remote_config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class zzag {
    private FirebaseRemoteConfigSettings settings;

    public void zzb(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }
}
