/*
 * Checks the driver's transfer top-up list and the placeholder detail screen. Both screens are
 * opened with an empty Intent. The list is awaited until it has children, then it must hold five
 * rows, and the second and fifth are compared as flattened text.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityListTopUpTest extends AppTest {

    @Test
    public void listsTheTransferTopUps() {
        login("DRV000001", "rahasia1");
        ActivityListTopUp screen = open(ActivityListTopUp.class, new Intent());
        ViewGroup list = screen.findViewById(R.id.ll_inflate_list_topup);
        waitFor("the top-ups", () -> list.getChildCount() > 0);
        assertEquals(5, list.getChildCount());
        // Each row flattens to five lines; indexes 1 and 4 pick a rejected and an approved entry.
        assertEquals("75000\ntransfer\nBUDI SANTOSO\nrejected\n2025-05-15 09:00:00\n", texts(list.getChildAt(1)));
        assertEquals("150000\ntransfer\nBUDI SANTOSO\napproved\n2025-04-01 09:00:00\n", texts(list.getChildAt(4)));
    }

    @Test
    public void detailListTopUpShowsItsLayout() {
        ActivityDetailListTopUp screen = open(ActivityDetailListTopUp.class, new Intent());
        assertEquals("Detail top up belum tersedia.\n", texts(screen.findViewById(android.R.id.content)));
    }
}
