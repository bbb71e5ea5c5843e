// Stand-in for Google Maps Android API's UiSettings (play-services-maps). The real maps client
// needs the device's Google Play services; this one has no controls to switch.
package com.google.android.gms.maps;

/** The map's control switches: nothing to switch on a map that draws nothing. */
public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
