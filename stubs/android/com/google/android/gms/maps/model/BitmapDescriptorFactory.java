// Stand-in for Google Maps Android API's BitmapDescriptorFactory (play-services-maps). The real
// maps client needs the device's Google Play services; this one does not load the image, it only
// keeps the resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** An icon from a drawable resource id (e.g. R.drawable.icon_user_38). */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
