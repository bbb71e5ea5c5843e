// Stand-in for Google Maps Android API's CameraUpdate (play-services-maps). The real maps client
// needs the device's Google Play services; this one only holds the requested target and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: a target position and a zoom level. Made by {@link CameraUpdateFactory}. */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }
}
