// Stand-in for Google Maps Android API's CameraUpdate (play-services-maps). The real maps client
// needs the device's Google Play services; a map that draws nothing has no camera to move.
package com.google.android.gms.maps;

/** A camera move. Made by {@link CameraUpdateFactory}. */
public final class CameraUpdate {

    CameraUpdate() {
    }
}
