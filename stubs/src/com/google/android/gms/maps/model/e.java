// Stand-in for Play services' maps Marker (obfuscated com.google.android.gms.maps.model.e): a marker the map keeps.
package com.google.android.gms.maps.model;

import java.util.List;

public class e {
    private final List<? super e> owner;
    LatLng position;
    final String title;
    final String snippet;
    final BitmapDescriptor icon;
    final boolean draggable;
    boolean visible = true;

    /** A marker from the options, kept in the owner's list until removed. */
    public e(f options, List<? super e> owner) {
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        draggable = options.draggable;
    }

    /** remove() */
    public void a() {
        owner.remove(this);
    }

    /** setPosition */
    public void a(LatLng position) {
        this.position = position;
    }

    /** getPosition */
    public LatLng b() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
