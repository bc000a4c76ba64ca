package com.google.android.gms.maps.model;

import android.view.View;

/**
 * Stand-in for Google Maps' Marker: a position and a visibility, redrawn on the view that shows
 * it whenever either changes.
 */
public final class Marker {
    private final View view;
    private LatLng position;
    private boolean visible = true;

    public Marker(LatLng position, View view) {
        this.position = position;
        this.view = view;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        view.invalidate();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        view.invalidate();
    }
}
