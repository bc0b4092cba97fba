// Stand-in for Play services' LocationServices (obfuscated com.google.android.gms.location.f).
package com.google.android.gms.location;

import android.app.Activity;

public class f {
    /** getSettingsClient */
    public static l a(Activity activity) {
        return new SettingsClient();
    }

    /** getFusedLocationProviderClient */
    public static b_2 b(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
