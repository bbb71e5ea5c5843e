package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ActivityLoginTest extends AppTest {

    @Test
    public void loginStoresTheDriverAndItsParametersAndOpensTheDashboard() {
        login("DRV000001", "rahasia1");
        DriverSH dsh = DriverSH.getInstance(app);
        assertTrue(dsh.isLogin());
        assertEquals("Budi Santoso", dsh.getData("nama"));
        assertEquals("10", dsh.getData("parameter_radius"));
        assertFalse(dsh.getData("parameter_no_connection").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        ActivityLogin login = open(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.ETID)).setText("DRV000001");
        ((EditText) login.findViewById(R.id.ETpassword)).setText("salah123");
        login.findViewById(R.id.BRV_Login).performClick();
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(DriverSH.getInstance(app).isLogin());
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
