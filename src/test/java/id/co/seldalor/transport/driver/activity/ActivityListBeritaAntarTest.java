/*
 * Opens the driver news list and waits until the count stored under berita_count reaches 3, the
 * sign that loading is done. Each card's title and relative-time text are checked in order.
 * Tapping the second card must then start the detail screen with that item's id, title and HTML
 * content as extras.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.kelas.DriverSHN;

import org.junit.Test;

public class ActivityListBeritaAntarTest extends AppTest {

    @Test
    public void listsTheDriverNewsWithTimeAgoStoresTheCountAndOpensACard() {
        ActivityListBeritaAntar list = open(ActivityListBeritaAntar.class);
        ViewGroup cards = list.findViewById(R.id.ll_inflate_listberita);
        // Waiting on the stored count rather than on the cards keeps the card assertions behind
        // the point where the count was written.
        waitFor("the stored count", () -> new DriverSHN(app).getData("berita_count").equals("3"));
        assertEquals(3, cards.getChildCount());
        String[] titles = {"Penyesuaian tarif layanan", "Tips berkendara di musim hujan", "Jadwal pelatihan pengemudi Juni"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) cards.getChildAt(i).findViewById(R.id.tv_ls_judul_berita)).getText().toString());
            String ago = ((TextView) cards.getChildAt(i).findViewById(R.id.tv_ls_waktu_berita)).getText().toString();
            // Only the pattern is checked, because the number of days depends on when the test
            // runs.
            assertTrue(ago, ago.matches("\\d+ hari yang lalu"));
        }

        cards.getChildAt(1).findViewById(R.id.cv_list_berita).performClick();
        Intent next = started(list);
        assertEquals(ActivityDetailBeritaAntar.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("did"));
        assertEquals("Tips berkendara di musim hujan", next.getStringExtra("djudul"));
        // The content is passed on as raw HTML, tags included.
        assertEquals("<p>Periksa wiper dan ban sebelum berangkat. Jaga jarak aman.</p>", next.getStringExtra("dkontent"));
    }
}
