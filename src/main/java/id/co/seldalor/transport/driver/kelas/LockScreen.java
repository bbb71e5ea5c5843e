/*
 * Pins the given activity's requested screen orientation to portrait when lockPortrait is called.
 */
package id.co.seldalor.transport.driver.kelas;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class LockScreen {

    public void lockPortrait(Activity aty) {
        aty.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
