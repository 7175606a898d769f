// Stand-in for com.android.installreferrer.api.InstallReferrerClient (Play Install Referrer), under
// the minified names the app uses: a(listener) startConnection, a() isReady, b() endConnection,
// c() getInstallReferrer; the Builder a_3 holds the context in a.
package com.android.installreferrer.a;

import android.content.Context;
import android.os.RemoteException;

public abstract class a_2 {
    public abstract void a(c listener);

    public abstract boolean a();

    public abstract void b();

    public abstract d c() throws RemoteException;

    public static final class a_3 {
        public final Context a;

        public a_3(Context context, byte unused) {
            a = context;
        }
    }
}
