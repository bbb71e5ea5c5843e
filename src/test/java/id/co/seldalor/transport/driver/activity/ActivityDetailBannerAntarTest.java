/*
 * Taps the second banner on the thank-you screen and checks that the banner detail shows that
 * post's title and content from the backend.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityDetailBannerAntarTest extends AppTest {

    @Test
    public void showsTheBannerPostFromTheThankYouScreen() {
        ActivityThankYou thanks = open(ActivityThankYou.class);
        View banner2 = thanks.findViewById(R.id.iv_banner_2);
        // The banner gets its click listener only after the banner list loads, so waiting for the
        // listener waits for the network answer.
        waitFor("the banner", banner2::hasOnClickListeners);
        banner2.performClick();
        // Opened with the started intent so the detail receives the extras the banner click put on
        // it.
        ActivityDetailBannerAntar detail = open(ActivityDetailBannerAntar.class, started(thanks));
        assertEquals("Ajak teman jadi pengemudi", ((TextView) detail.findViewById(R.id.tv_judul_detail)).getText().toString());
        assertEquals("Ajak teman Anda bergabung dan dapatkan insentif akuisisi.",
                ((TextView) detail.findViewById(R.id.tv_kontent_detail)).getText().toString());
    }
}
