// Stand-in for Play services' maps Marker.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker extends e {
    public Marker(f options, List<? super e> owner) {
        super(options, owner);
    }

    /** setVisible */
    public void a(boolean visible) {
        this.visible = visible;
    }

    public void setPosition(LatLng position) {
        a(position);
    }
}
