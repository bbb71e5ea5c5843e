// Stand-in for Google Maps Android API's GoogleMap (play-services-maps). The real map is drawn by
// the device's Google Play services, which a JVM test run does not have. This one draws nothing:
// it keeps the markers and polylines the app puts on it, so a run can read what a screen placed.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();

    /** There is no my-location dot to show on a map that draws nothing. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** There is no camera to move on a map that draws nothing. */
    public void animateCamera(CameraUpdate update) {
    }

    /** The same UiSettings object on every call. */
    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Adds a marker made from the options' current position and title. The options are copied,
     * so changing them afterwards does not change this marker.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    /** Keeps the given options object itself (not a copy). */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    // ---- what the screen placed ----

    /** Markers in the order they were added (read-only view). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Polyline options in the order they were added (read-only view). */
    public List<PolylineOptions> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }
}
