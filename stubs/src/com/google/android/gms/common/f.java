// Stand-in for Play services' GooglePlayServicesUtil (obfuscated com.google.android.gms.common.f).
package com.google.android.gms.common;

import android.content.Context;
import android.util.Log;

public class f {
    /** Shows the recovery UI for an error code; with no Play services here, nothing can be repaired, so it is logged. */
    public static void a(int errorCode, Context context, int requestCode) {
        Log.w("GooglePlayServicesUtil", "Google Play services error " + errorCode);
    }
}
