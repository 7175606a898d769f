// Stand-in for the Firebase Dynamic Links call (minified j) that asks for a short link made from
// the given parameters.
package com.google.firebase.dynamiclinks.internal;

import android.os.Bundle;

public class j {
    public final Bundle parameters;

    public j(Bundle parameters) {
        this.parameters = parameters;
    }
}
