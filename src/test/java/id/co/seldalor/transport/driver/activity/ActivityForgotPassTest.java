/*
 * Drives the forgot-password screen the way a user reaches it: a login screen is opened, its
 * forgot-password link clicked, and the intent returned by started(login) is used to build the
 * forgot-password activity. The send helper types a new password and submits it. Each test then
 * checks where the screen went and which toast appeared. The three cases are an accepted request,
 * a refused short password, and a reply with status 200 whose body still carries an error flag.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ActivityForgotPassTest extends AppTest {

    /**
     * Each call opens a fresh login screen, so no test shares screen state with another.
     */
    private ActivityForgotPass send(String password) {
        ActivityLogin login = open(ActivityLogin.class);
        login.findViewById(R.id.tv_Forgot_Password).performClick();
        // Building from the returned intent starts the screen with whatever extras the link put on
        // it.
        ActivityForgotPass screen = Robolectric.buildActivity(ActivityForgotPass.class, started(login)).setup().get();
        ((EditText) screen.findViewById(R.id.ETpassword_new)).setText(password);
        screen.findViewById(R.id.BRV_ChangePass).performClick();
        return screen;
    }

    @Test
    public void postsTheNewPasswordAndOpensLogin() {
        ActivityForgotPass screen = send("baru123");
        assertEquals(ActivityLogin.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Permintaan ganti password diterima"));
    }

    @Test
    public void refusedPasswordShowsTheFailureAndStays() {
        ActivityForgotPass screen = send("abc");
        // The refusal toast is polled for rather than read at once, so the comparison runs only
        // after some toast exists.
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.password_new_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void refusalInASuccessfulReplyIsShownAndStays() throws Exception {
        // Status 200 with "error": true checks that the screen goes by the body's flag and not by
        // the status code alone.
        answerEveryRequest(200, "{\"error\": true, \"code\": 406, \"message\": \"Password ditolak\", \"data\": {}}");
        ActivityForgotPass screen = send("baru123");
        waitFor("the server's message", () -> "Password ditolak".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
