// Stand-in for com.android.installreferrer.api.ReferrerDetails (Play Install Referrer): a holds the
// details bundle, a() is getInstallReferrer.
package com.android.installreferrer.a;

import android.os.Bundle;

public class d {
    public final Bundle a;

    public d(Bundle details) {
        a = details;
    }

    public String a() {
        return a.getString("install_referrer");
    }
}
