// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings (Firebase Remote
// Config). Members under the names the app uses: a developer mode, Builder.a(long) sets the minimum
// fetch interval, Builder.a() builds.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public final boolean a;
    public final long minimumFetchIntervalInSeconds;

    FirebaseRemoteConfigSettings(Builder builder) {
        a = builder.a;
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        public boolean a;
        private long minimumFetchIntervalInSeconds;

        public Builder a(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings a() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
