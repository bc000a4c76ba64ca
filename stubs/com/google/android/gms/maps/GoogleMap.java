package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (a map renderer is not rebuilt here): a camera, the markers
 * added to it and the click listener, drawn and fed by its MapView.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<>();
    private OnMapClickListener listener;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(View view) {
        this.view = view;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.listener = listener;
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    /**
     * Not in the Google Maps API: MapView reads the markers here to draw them and sends taps
     * through click.
     */
    List<Marker> getMarkers() {
        return markers;
    }

    void click(Point point) {
        if (listener != null) {
            listener.onMapClick(getProjection().fromScreenLocation(point));
        }
    }
}
