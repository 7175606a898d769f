// Stand-in for com.android.installreferrer.api.InstallReferrerStateListener (Play Install
// Referrer): a(int) onInstallReferrerSetupFinished, a() onInstallReferrerServiceDisconnected.
package com.android.installreferrer.a;

public interface c {
    void a(int responseCode);

    void a();
}
