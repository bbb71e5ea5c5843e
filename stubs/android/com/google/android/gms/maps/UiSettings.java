// Stand-in for Google Maps Android API's UiSettings (play-services-maps). The real maps client
// needs the device's Google Play services; this one only records the flags it is given.
package com.google.android.gms.maps;

/** The map's control switches. Setters record the flag; the is-getters read it back. */
public final class UiSettings {
    private boolean myLocationButtonEnabled;
    private boolean mapToolbarEnabled;
    private boolean compassEnabled;
    private boolean allGesturesEnabled;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
