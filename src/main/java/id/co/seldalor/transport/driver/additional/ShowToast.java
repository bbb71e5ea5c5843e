/*
 * Shows a message as a toast on the given Context: long through show, short through show_short.
 */
package id.co.seldalor.transport.driver.additional;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {

    private Context c;

    public ShowToast(Context c) {
        this.c = c;
    }

    public void show(String message) {
        Toast.makeText(c, message, Toast.LENGTH_LONG).show();
    }

    public void show_short(String message) {
        Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
    }
}
