// Stand-in for Play services' LocationCallback.
package com.google.android.gms.location;

public abstract class LocationCallback extends d {
    @Override
    public void a(LocationResult result) {
        onLocationResult(result);
    }

    public void onLocationResult(LocationResult result) {
    }
}
