// Stand-in for Play services' maps CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory extends b_2 {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return a(latLng);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return a(latLng, zoom);
    }

    /** Centres on the bounds; with no rendered view there is no zoom to fit, so the zoom is kept. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return a(bounds.getCenter());
    }
}
