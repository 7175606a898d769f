// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config).
// There is no server: it answers from the defaults it was given. Members under the names the app
// calls: a() getInstance, a(Map) setDefaults, a(key) getString, b(key) getBoolean, b() fetch, and
// the settings holder f.
package com.google.firebase.remoteconfig;

import com.google.android.gms.internal.firebase_remote_config.zzag;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public final zzag f = new zzag();
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig a() {
        return instance;
    }

    public void a(Map<String, Object> defaultMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultMap.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** "" for a key without a value, as Firebase answers. */
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public String a(String key) {
        return getString(key);
    }

    /** false for a key without a value, as Firebase answers. */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(defaults.get(key));
    }

    public boolean b(String key) {
        return getBoolean(key);
    }

    /** Completes at once: there is nothing to fetch. */
    public Task<Void> b() {
        return new Task<>(null, null);
    }
}
