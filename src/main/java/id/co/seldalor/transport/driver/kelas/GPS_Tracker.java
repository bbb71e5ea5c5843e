package id.co.seldalor.transport.driver.kelas;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position: from GPS, else from the network; 0 when there is none or
 * location may not be read.
 */
public class GPS_Tracker {

    private Location location;

    public GPS_Tracker(Context c) {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            location = null;
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
