/*
 * Reports whether a network is active and connected or connecting; it does not check that a server
 * can actually be reached.
 */
package id.co.seldalor.transport.driver.additional;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CekInternet {

    private Context c;

    public CekInternet(Context c) {
        this.c = c;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the info is null, which gives false.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
