/*
 * Wraps one Context to open screens with the slide transition and to close the current screen. The
 * transition and the finish apply only when that Context is an Activity; from any other Context,
 * startForward just starts the screen.
 */
package id.co.seldalor.transport.driver.additional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import id.co.seldalor.transport.driver.R;

/**
 * Opens screens with the app's slide-in transition.
 */
public class AnimasiActivity {

    private Context c;

    public AnimasiActivity(Context c) {
        this.c = c;
    }

    public void startForward(Intent intent) {
        c.startActivity(intent);
        // overridePendingTransition has to follow startActivity to act on that transition.
        if (c instanceof Activity) {
            ((Activity) c).overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
        }
    }

    public void startForwardAndFinish(Intent intent) {
        startForward(intent);
        finishThis();
    }

    public void finishThis() {
        if (c instanceof Activity) {
            ((Activity) c).finish();
        }
    }
}
