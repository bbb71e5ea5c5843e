// Stand-in for Google Maps Android API's PolylineOptions (play-services-maps). The real maps client
// needs the device's Google Play services; this one only holds the points.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Settings for a line to draw; the setters return this options object. */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions() {
    }

    /** Appends the points in iteration order. */
    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    /** A map that draws nothing draws no width. */
    public PolylineOptions width(float width) {
        return this;
    }

    /** A map that draws nothing draws no colour. */
    public PolylineOptions color(int color) {
        return this;
    }

    /** The points added so far (read-only view). */
    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }
}
