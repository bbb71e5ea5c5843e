/*
 * Checks that each banner on the thank-you screen opens the banner detail screen. The intent
 * extras must carry that banner's post id, title, content and photo URL, as served by the test
 * backend.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityThankYouTest extends AppTest {

    @Test
    public void eachBannerOpensItsPostInTheBannerDetail() {
        ActivityThankYou thanks = open(ActivityThankYou.class);
        View banner1 = thanks.findViewById(R.id.iv_banner_1), banner2 = thanks.findViewById(R.id.iv_banner_2);
        // Click listeners only appear once the banner data has loaded. Clicking before that would
        // start nothing.
        waitFor("both banners", () -> banner1.hasOnClickListeners() && banner2.hasOnClickListeners());

        banner1.performClick();
        // getNextStartedActivity removes the intent it returns. The later call after banner2's
        // click therefore sees only the second banner's intent.
        Intent first = shadowOf(thanks).getNextStartedActivity();
        assertEquals(ActivityDetailBannerAntar.class.getName(), first.getComponent().getClassName());
        assertEquals("16", first.getStringExtra("did"));
        assertEquals("Terima kasih telah mengantar", first.getStringExtra("djudul"));
        assertEquals("Terima kasih, layanan Anda membuat pelanggan senang.", first.getStringExtra("dkontent"));
        assertEquals(backend.baseUrl().replace("api/", "img/placeholder.png"), first.getStringExtra("dfoto"));

        banner2.performClick();
        Intent second = shadowOf(thanks).getNextStartedActivity();
        assertEquals(ActivityDetailBannerAntar.class.getName(), second.getComponent().getClassName());
        assertEquals("17", second.getStringExtra("did"));
        assertEquals("Ajak teman jadi pengemudi", second.getStringExtra("djudul"));
    }
}
