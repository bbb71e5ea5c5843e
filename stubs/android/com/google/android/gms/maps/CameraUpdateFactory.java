// Stand-in for Google Maps Android API's CameraUpdateFactory (play-services-maps). The real maps
// client needs the device's Google Play services; this one only builds plain CameraUpdate values.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** A move to {@code latLng} at zoom level {@code zoom}. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
