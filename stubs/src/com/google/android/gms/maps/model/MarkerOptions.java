// Stand-in for Play services' maps MarkerOptions.
package com.google.android.gms.maps.model;

public final class MarkerOptions extends f {
    /** title */
    @Override
    public MarkerOptions a(String title) {
        super.a(title);
        return this;
    }

    /** snippet */
    public MarkerOptions b(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        a(position);
        return this;
    }
}
