/*
 * Shows a dialog with a title, a message and an OK button that only closes it, since its listener
 * is null.
 */
package id.co.seldalor.transport.driver.additional;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class Alert {

    public void show(Context c, String title, String message) {
        new AlertDialog.Builder(c)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
