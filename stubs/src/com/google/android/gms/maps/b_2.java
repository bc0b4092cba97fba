// Stand-in for Play services' maps CameraUpdateFactory (obfuscated com.google.android.gms.maps.b_2).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class b_2 {
    /** newLatLng: keeps the zoom */
    public static CameraUpdate a(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    /** newLatLngZoom */
    public static CameraUpdate a(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
