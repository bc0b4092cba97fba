// Stand-in for Play services' SettingsClient (obfuscated com.google.android.gms.location.l): the settings check succeeds.
package com.google.android.gms.location;

import com.google.android.gms.tasks.Task;

public class l {
    l() {
    }

    /** checkLocationSettings */
    public Task<h> a(g request) {
        return new Task<h>(new LocationSettingsResponse(), null);
    }
}
