/*
 * Runs one table-driven check over screens that only show fixed content. Each row gives the
 * activity class, its expected title and the layout it should show. For every row, the test opens
 * the activity and compares the tv_judul text. It then inflates the row's layout on its own and
 * requires its gathered texts to equal those inside content_frame.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityStaticScreensTest extends AppTest {

    @Test
    public void eachStaticScreenShowsItsTitleAndLayout() {
        Object[][] screens = {
                {ActivityBonusOperasional.class, "Bonus Operasional", R.layout.activity_bonus_operasional},
                {ActivityContactUs.class, "Kontak", R.layout.activity_contactus},
                {ActivityInsentifAkuisisi.class, "Insentif Akuisisi", R.layout.activity_insentif_akuisisi},
                {ActivityPointReward.class, "Point Reward", R.layout.activity_point_reward},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) s[0]);
            // The title is read from the shared tv_judul view. Every screen in the table is
            // expected to have one.
            assertEquals(s[1], ((TextView) screen.findViewById(R.id.tv_judul)).getText().toString());
            String layout = texts(screen.getLayoutInflater().inflate((Integer) s[2], null));
            // This guard stops an empty layout from trivially matching an empty content_frame.
            assertFalse(layout.isEmpty());
            // The texts are compared, not view instances. The standalone inflation and the
            // screen's own views are separate trees.
            assertEquals(layout, texts(screen.findViewById(R.id.content_frame)));
        }
    }
}
