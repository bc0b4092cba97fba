// Stand-in for Play services' maps MarkerOptions (obfuscated com.google.android.gms.maps.model.f).
package com.google.android.gms.maps.model;

public class f {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon;
    boolean draggable;

    /** title */
    public f a(String title) {
        this.title = title;
        return this;
    }

    /** draggable */
    public f a(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    /** position */
    public f a(LatLng position) {
        this.position = position;
        return this;
    }
}
