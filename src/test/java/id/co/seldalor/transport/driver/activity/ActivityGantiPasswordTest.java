/*
 * Covers the in-app password change for a logged-in driver. The submit helper opens the screen,
 * types a password and presses the button. Tests then read the backend's stored driver record to
 * see whether the change arrived. The first test also proves that the old password stops working
 * and the new one logs in. The second shows that an empty field is stopped with an immediate
 * toast, while a three-character password yields the server's minimum-length message and leaves
 * the stored password as it was.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ActivityGantiPasswordTest extends AppTest {

    private ActivityGantiPassword submit(String password) {
        ActivityGantiPassword screen = open(ActivityGantiPassword.class);
        ((EditText) screen.findViewById(R.id.ET_PasswordBaru)).setText(password);
        screen.findViewById(R.id.BRV_gantipassword).performClick();
        return screen;
    }

    @Test
    public void newPasswordIsPostedAndTakenByTheNextLogin() {
        login("DRV000001", "rahasia1");
        ActivityGantiPassword screen = submit("baru1234");
        assertEquals(ActivityDashboard.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("baru1234", backend.driver("DRV000001").optString("password"));

        // The toast is reset so the wait below cannot match a toast left over from the password
        // change.
        ShadowToast.reset();
        ActivityLogin old = open(ActivityLogin.class);
        ((EditText) old.findViewById(R.id.ETID)).setText("DRV000001");
        ((EditText) old.findViewById(R.id.ETpassword)).setText("rahasia1");
        old.findViewById(R.id.BRV_Login).performClick();
        // Polling for this exact text keeps the assertion after the login reply; the null next
        // activity then shows the old password did not open anything.
        waitFor("the wrong-password toast", () -> "ID atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(old).getNextStartedActivity());
        login("DRV000001", "baru1234");
    }

    @Test
    public void emptyPasswordIsRefusedAndTheServersRefusalIsShown() {
        login("DRV000001", "rahasia1");
        ActivityGantiPassword empty = submit("");
        // Compared without waiting: the empty-field message is already there right after the
        // click, and no next activity was started.
        assertEquals("Mohon isi Password Anda!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(empty).getNextStartedActivity());

        ActivityGantiPassword shown = submit("abc");
        waitFor("the server's message", () -> "Password baru minimal 6 karakter".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown.isFinishing());
        assertNull(shadowOf(shown).getNextStartedActivity());
        // The stored password is still the original, so the refused attempt changed nothing on the
        // backend.
        assertEquals("rahasia1", backend.driver("DRV000001").optString("password"));
    }

    @Test
    public void refusalInASuccessfulReplyIsShownAndStays() throws Exception {
        answerEveryRequest(200, "{\"error\": true, \"code\": 406, \"message\": \"Password ditolak\", \"data\": {}}");
        ActivityGantiPassword screen = submit("baru1234");
        waitFor("the server's message", () -> "Password ditolak".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
