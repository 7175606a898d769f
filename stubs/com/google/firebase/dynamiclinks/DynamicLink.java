// Stand-in for com.google.firebase.dynamiclinks.DynamicLink (Firebase Dynamic Links): the builders'
// bundles under the field names the app writes. The Builder's b holds the request parameters and
// c the link parameters. There is no Firebase project, so the apiKey names the local link maker.
package com.google.firebase.dynamiclinks;

import android.os.Bundle;

import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;

public class DynamicLink {
    public static class Builder {
        public final FirebaseDynamicLinksImpl a;
        public final Bundle b = new Bundle();
        public final Bundle c = new Bundle();

        public Builder(FirebaseDynamicLinksImpl impl) {
            a = impl;
            b.putString("apiKey", "local");
            b.putBundle("parameters", c);
        }
    }

    public static class AndroidParameters {
        public final Bundle a;

        public AndroidParameters(Bundle parameters, byte unused) {
            a = parameters;
        }

        public static class Builder {
            public final Bundle a = new Bundle();

            public Builder(String packageName) {
                a.putString("apn", packageName);
            }
        }
    }

    public static class GoogleAnalyticsParameters {
        public final Bundle a;

        public GoogleAnalyticsParameters(Bundle parameters, byte unused) {
            a = parameters;
        }

        public static class Builder {
            public final Bundle a = new Bundle();
        }
    }
}
