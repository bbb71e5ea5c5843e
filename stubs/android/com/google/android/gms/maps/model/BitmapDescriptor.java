// Stand-in for Google Maps Android API's BitmapDescriptor (play-services-maps). The real maps
// client needs the device's Google Play services; this one only names the drawable resource.
package com.google.android.gms.maps.model;

/** An icon image, made by {@link BitmapDescriptorFactory}. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource id this icon was made from. */
    public int getResourceId() {
        return resourceId;
    }
}
