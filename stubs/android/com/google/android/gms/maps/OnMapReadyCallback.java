// Stand-in for Google Maps Android API's OnMapReadyCallback (play-services-maps). The real maps
// client draws through the device's Google Play services, which a JVM test run does not have, so
// this project ships plain stand-ins with only the members the app calls.
package com.google.android.gms.maps;

/** Receives the map once a {@link MapFragment} is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
