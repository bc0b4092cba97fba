// Stand-in for Play services' ResolvableApiException (obfuscated com.google.android.gms.common.api.i).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class i extends ApiException {
    private final PendingIntent resolution;

    public i(int statusCode, PendingIntent resolution) {
        super(statusCode);
        this.resolution = resolution;
    }

    /** startResolutionForResult: the answer comes back in the activity's onActivityResult. */
    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
