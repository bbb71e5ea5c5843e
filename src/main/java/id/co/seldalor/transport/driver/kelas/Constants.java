/*
 * Holds shared constant values and reports whether the device's API level is below Honeycomb.
 */
package id.co.seldalor.transport.driver.kelas;

import android.os.Build;

public class Constants {

    public static final String OPTIONAL_FIELD = "1";

    public static final int BUY = 19;
    public static final int LOGOUT = 100;
    public static boolean is_under_HC() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB);
    }

}
