/*
 * Checks where the splash screen sends the app on launch: to the promo screen, to login, or to the
 * dashboard. The choice depends on whether the backend offers a promo, whether a driver is logged
 * in, and whether the promo request is answered in time. Each case goes through route(). It opens
 * the splash with the launcher's own intent and reads the class of the activity the splash then
 * started.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.additional.API;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class ActivitySplashscreenTest extends AppTest {

    /** Launches the app as the launcher does and returns the class of the screen it routes to. */
    private String route() {
        ActivitySplashscreen splash = open(ActivitySplashscreen.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return started(splash).getComponent().getClassName();
    }

    @Test
    public void promoOpensAfterTheWaitAndSessionCheckIsReset() {
        SharedPreferences session = app.getSharedPreferences("session_checker_pref", Context.MODE_PRIVATE);
        // The flags are seeded with the opposite of the values the splash should write. The checks
        // below can then pass only if the splash actually reset them.
        session.edit().putBoolean("sudah_ngecek_session", true).putString("session_status", "off").commit();
        assertEquals(ActivityPromo.class.getName(), route());
        assertFalse(session.getBoolean("sudah_ngecek_session", true));
        assertEquals("on", session.getString("session_status", ""));
    }

    @Test
    public void withoutPromoOpensLoginWhenLoggedOutAndDashboardWhenLoggedIn() {
        backend.setPromo(false);
        assertEquals(ActivityLogin.class.getName(), route());
        // Logging in is the only change between the two routes. It is what turns the login
        // destination into the dashboard.
        login("DRV000001", "rahasia1");
        assertEquals(ActivityDashboard.class.getName(), route());
    }

    @Test
    public void promoNotAnsweredWithinTheWaitOpensLogin() throws Exception {
        // The socket is bound on loopback with a backlog of 5 but never accepted or read. A
        // request to it connects and then hears nothing, so the splash's wait runs out.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The API base points at the silent socket. With no promo answer, the splash falls
            // back to login.
            API.setBaseEndPoint(app, "http://127.0.0.1:" + silent.getLocalPort() + "/api/");
            assertEquals(ActivityLogin.class.getName(), route());
        }
    }
}
