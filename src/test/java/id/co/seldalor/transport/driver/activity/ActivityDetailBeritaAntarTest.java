/*
 * Opens the news list, taps the first of the backend's three news cards, and checks the title and
 * body on the detail screen, with the body rendered from HTML to plain text.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityDetailBeritaAntarTest extends AppTest {

    @Test
    public void showsTheNewsFromTheListWithItsHtmlRendered() {
        ActivityListBeritaAntar list = open(ActivityListBeritaAntar.class);
        ViewGroup cards = list.findViewById(R.id.ll_inflate_listberita);
        // Waiting for exactly three cards means the whole list from the network has been inflated.
        waitFor("the news cards", () -> cards.getChildCount() == 3);
        cards.getChildAt(0).findViewById(R.id.cv_list_berita).performClick();
        ActivityDetailBeritaAntar detail = open(ActivityDetailBeritaAntar.class, started(list));
        assertEquals("Penyesuaian tarif layanan", ((TextView) detail.findViewById(R.id.tv_judul_detail)).getText().toString());
        assertEquals("Mulai 1 Juni tarif dasar layanan Reguler disesuaikan.",
                ((TextView) detail.findViewById(R.id.tv_kontent_detail)).getText().toString().trim());
    }
}
