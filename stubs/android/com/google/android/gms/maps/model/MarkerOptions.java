// Stand-in for Google Maps Android API's MarkerOptions (play-services-maps). The real maps client
// needs the device's Google Play services; this one only holds a position and a title.
package com.google.android.gms.maps.model;

/** Settings for a marker to add; the setters return this options object. */
public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
