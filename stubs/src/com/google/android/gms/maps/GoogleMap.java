// Stand-in for Play services' GoogleMap: keeps markers, lines, camera and listeners; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap extends c {
    GoogleMap() {
    }

    /** getUiSettings */
    public UiSettings a() {
        return uiSettings;
    }

    /** animateCamera: there is no animation, the camera is moved */
    public void b(CameraUpdate update) {
        a(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }
}
