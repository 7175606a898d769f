// Stand-in for com.google.android.gms.common.api.GoogleApi (Google Play services). There is no
// link server: doWrite answers the short-link request at once with the long form of the link,
// domainUriPrefix followed by the link parameters as a query.
package com.google.android.gms.common.api;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.dynamiclinks.internal.j;

public class GoogleApi {
    public <TResult> Task<TResult> doWrite(j call) {
        Uri.Builder link = Uri.parse(call.parameters.getString("domainUriPrefix")).buildUpon();
        Bundle parameters = call.parameters.getBundle("parameters");
        for (String key : parameters.keySet()) {
            link.appendQueryParameter(key, String.valueOf(parameters.get(key)));
        }
        Uri longLink = link.build();
        ShortDynamicLink shortLink = () -> longLink;
        return new Task<>((TResult) shortLink, null);
    }
}
