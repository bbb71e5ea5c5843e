/*
 * Checks the promo screen's loaded text and where leaving it leads. Closing while logged out opens
 * the login screen. Pressing back while logged in opens the dashboard and finishes the promo.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityPromoTest extends AppTest {

    @Test
    public void showsThePromoAndCloseOpensLoginWhenLoggedOut() {
        ActivityPromo promo = open(ActivityPromo.class);
        TextView judul = promo.findViewById(R.id.tv_judul_promo);
        // The title view has no text until the promo arrives, so a length above zero is the wait
        // condition.
        waitFor("the promo", () -> judul.length() > 0);
        assertEquals("Bonus pengemudi akhir pekan", judul.getText().toString());
        // The content is trimmed before comparing, so whitespace around the shown text is ignored.
        assertEquals("Selesaikan 10 layanan pada akhir pekan dan dapatkan bonus Rp 100.000.",
                ((TextView) promo.findViewById(R.id.tv_konten_promo)).getText().toString().trim());
        promo.findViewById(R.id.iv_close).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensTheDashboardWhenLoggedIn() {
        login("DRV000001", "rahasia1");
        ActivityPromo promo = open(ActivityPromo.class);
        // onKeyDown returning true means the screen handles the back key itself instead of leaving
        // it to the default behaviour.
        assertTrue(promo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(ActivityDashboard.class.getName(), shadowOf(promo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(promo.isFinishing());
    }
}
