// Stand-in for Play services' GoogleMap (obfuscated com.google.android.gms.maps.c): keeps markers, lines, camera and listeners; nothing is drawn.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.f;

import java.util.ArrayList;
import java.util.List;

public class c {
    final List<e> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;
    private float maxZoom = 21f;
    private a_2 mapClickListener;
    private b_2 markerDragListener;

    c() {
    }

    /** OnMapClickListener */
    public interface a_2 {
        void a(LatLng latLng);
    }

    /** OnMarkerDragListener */
    public interface b_2 {
        void a(e marker);

        void b(e marker);

        void c(e marker);
    }

    /** moveCamera */
    public void a(CameraUpdate update) {
        if (update.target != null) {
            cameraTarget = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            cameraZoom = Math.min(update.zoom, maxZoom);
        }
    }

    /** setMaxZoomPreference */
    public void a(float zoom) {
        maxZoom = zoom;
        cameraZoom = Math.min(cameraZoom, maxZoom);
    }

    /** setOnMapClickListener */
    public void a(a_2 listener) {
        mapClickListener = listener;
    }

    /** setOnMarkerDragListener */
    public void a(b_2 listener) {
        markerDragListener = listener;
    }

    /** addMarker */
    public e a(f options) {
        e marker = new e(options, markers);
        markers.add(marker);
        return marker;
    }

    public List<e> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    /** A tap on the map at the given point, as the user makes it. */
    public void performClick(LatLng latLng) {
        if (mapClickListener != null) {
            mapClickListener.a(latLng);
        }
    }

    /** A drag of a draggable marker to the given point, as the user makes it. */
    public void performMarkerDrag(e marker, LatLng to) {
        if (!marker.isDraggable()) {
            return;
        }
        if (markerDragListener != null) {
            markerDragListener.a(marker);
        }
        marker.a(to);
        if (markerDragListener != null) {
            markerDragListener.b(marker);
            markerDragListener.c(marker);
        }
    }
}
