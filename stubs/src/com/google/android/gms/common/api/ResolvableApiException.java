// Stand-in for Play services' ResolvableApiException.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ResolvableApiException extends i {
    public ResolvableApiException(int statusCode, PendingIntent resolution) {
        super(statusCode, resolution);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        a(activity, requestCode);
    }
}
