/*
 * Writes debug messages under the fixed tag SeldalorDriver.
 */
package id.co.seldalor.transport.driver.additional;

import android.util.Log;

/**
 * The app's log.
 */
public class L {

    public static void x(String message) {
        Log.d("SeldalorDriver", message);
    }
}
