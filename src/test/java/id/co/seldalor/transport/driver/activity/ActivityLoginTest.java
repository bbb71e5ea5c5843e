/*
 * Exercises the login screen end to end. submit opens a fresh login screen, types an id and a
 * password and presses login; tests then check the session in DriverSH, field errors, toasts and
 * the next started activity. A short id or password is marked on its field and no dialog appears,
 * and with GPS off a dialog offers the location settings instead of logging in. The last two tests
 * cover the show-password box and a hidden view that opens the endpoint screen on the eighth tap.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityLoginTest extends AppTest {

    @Test
    public void loginStoresTheDriverAndItsParametersAndOpensTheDashboard() {
        // After the shared login helper, DriverSH holds the session, the driver's name and
        // parameters such as the radius.
        login("DRV000001", "rahasia1");
        DriverSH dsh = DriverSH.getInstance(app);
        assertTrue(dsh.isLogin());
        assertEquals("Budi Santoso", dsh.getData("nama"));
        assertEquals("10", dsh.getData("parameter_radius"));
        // Only non-emptiness is checked for this parameter; its value is not pinned.
        assertFalse(dsh.getData("parameter_no_connection").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        ActivityLogin login = submit("DRV000001", "salah123");
        // The refusal is the server's text, so the toast is polled for, and the session must stay
        // logged out.
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("ID atau password salah", ShadowToast.getTextOfLatestToast());
        assertFalse(DriverSH.getInstance(app).isLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private ActivityLogin submit(String id, String password) {
        ActivityLogin login = open(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.ETID)).setText(id);
        ((EditText) login.findViewById(R.id.ETpassword)).setText(password);
        login.findViewById(R.id.BRV_Login).performClick();
        return login;
    }

    @Test
    public void shortIdOrPasswordIsMarkedOnTheFieldAndNotSent() {
        ActivityLogin login = submit("DRV0001", "rahasia1");
        // Seven characters fail the 9-character minimum for the id, and no dialog appearing shows
        // the attempt stopped there.
        assertEquals("Nama minimal 9 karakter.", ((EditText) login.findViewById(R.id.ETID)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        login = submit("DRV000001", "rah");
        // submit opens a new screen each time, so a null id error here shows that a 9-character id
        // passes and only the 3-character password is marked.
        assertNull(((EditText) login.findViewById(R.id.ETID)).getError());
        assertEquals("Password minimal 6 karakter.", ((EditText) login.findViewById(R.id.ETpassword)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void gpsOffShowsADialogToTheLocationSettingsAndIsNotSent() {
        // Disabling the GPS provider on the shadow location manager makes the screen stop at a
        // dialog.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityLogin login = submit("DRV000001", "rahasia1");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button must start the system location-source settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(login).getAction());
    }

    @Test
    public void showPasswordBoxUnmasksAndMasksThePassword() {
        ActivityLogin login = open(ActivityLogin.class);
        EditText password = login.findViewById(R.id.ETpassword);
        CheckBox box = login.findViewById(R.id.cb_showpassword);
        // Each click toggles the box: checked shows the text through
        // HideReturnsTransformationMethod, and unchecked masks it again with
        // PasswordTransformationMethod.
        box.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        box.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void eighthTapOnTheHiddenViewOpensTheEndpointSettings() {
        ActivityLogin login = open(ActivityLogin.class);
        // Seven taps start nothing; the eighth opens ActivityChangeEndPoint and finishes the login
        // screen, so the tap count alone is the trigger.
        for (int i = 0; i < 7; i++) {
            login.findViewById(R.id.v_secret_button).performClick();
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.v_secret_button).performClick();
        assertEquals(ActivityChangeEndPoint.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}
