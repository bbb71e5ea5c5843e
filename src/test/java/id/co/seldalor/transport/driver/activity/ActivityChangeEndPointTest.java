/*
 * Tests the endpoint chooser, which opens from the login screen's hidden view. Saving a choice and
 * pressing back both lead to the splash screen. API.setAPI is then called to reload the endpoint
 * constants, so the stored base URL can be read through API.DRIVER_LOGIN's prefix.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityChangeEndPointTest extends AppTest {

    private ActivityChangeEndPoint openFromLogin() {
        ActivityLogin login = open(ActivityLogin.class);
        // Eight taps on the hidden view open the chooser; started(login) then waits for that
        // intent.
        for (int i = 0; i < 8; i++) {
            login.findViewById(R.id.v_secret_button).performClick();
        }
        // Built from the exact started intent, so any extras it carries reach the screen.
        return Robolectric.buildActivity(ActivityChangeEndPoint.class, started(login)).setup().get();
    }

    @Test
    public void savingDevStoresItsBaseUrlAndOpensTheSplash() {
        ActivityChangeEndPoint screen = openFromLogin();
        screen.findViewById(R.id.radio_dev).performClick();
        screen.findViewById(R.id.save_endpoint).performClick();
        assertEquals(ActivitySplashscreen.class.getName(), started(screen).getComponent().getClassName());
        API.setAPI(app);
        assertTrue(API.DRIVER_LOGIN.startsWith(app.getString(R.string.endpoint_dev)));
    }

    @Test
    public void saveWithoutChoiceDoesNothingAndBackOpensTheSplash() {
        ActivityChangeEndPoint screen = openFromLogin();
        screen.findViewById(R.id.save_endpoint).performClick();
        // With no radio chosen, save starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onBackPressed();
        assertEquals(ActivitySplashscreen.class.getName(), started(screen).getComponent().getClassName());
        API.setAPI(app);
        // Backing out without saving leaves the base URL that AppTest set in startBackend.
        assertTrue(API.DRIVER_LOGIN.startsWith(backend.baseUrl()));
    }
}
