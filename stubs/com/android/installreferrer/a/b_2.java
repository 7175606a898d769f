// Stand-in for com.android.installreferrer.api.InstallReferrerClientImpl (Play Install Referrer).
// There is no Play Store here, so a connection is answered as the library does without one:
// SERVICE_UNAVAILABLE (1), and the client never becomes ready.
package com.android.installreferrer.a;

import android.content.Context;
import android.os.RemoteException;

public class b_2 extends a_2 {
    public b_2(Context context) {
    }

    @Override
    public void a(c listener) {
        listener.a(1);
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void b() {
    }

    @Override
    public d c() throws RemoteException {
        throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
    }
}
