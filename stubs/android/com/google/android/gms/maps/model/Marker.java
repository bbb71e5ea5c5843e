// Stand-in for Google Maps Android API's Marker (play-services-maps). The real maps client needs
// the device's Google Play services; this one only holds what was placed: position, title, icon.
package com.google.android.gms.maps.model;

/** A marker placed on a GoogleMap. Made by GoogleMap.addMarker. */
public final class Marker {
    private final LatLng position;
    private final String title;
    private BitmapDescriptor icon;

    /** Public so the GoogleMap stand-in (another package) can make one; apps get it from addMarker. */
    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The icon last set with setIcon, or null if none. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
