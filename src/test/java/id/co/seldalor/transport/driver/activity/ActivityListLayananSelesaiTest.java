/*
 * Lists the completed orders of the logged-in driver. Both tests wait on the count stored under
 * rating_count, then read each card's destination and rating bar. The second test swaps every
 * reply for a two-order list whose first order has a JSON null rating. It checks that this card
 * shows no stars, that the card after it still renders with its own rating, and that the latest
 * dialog is closed afterwards.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.kelas.DriverSHN;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActivityListLayananSelesaiTest extends AppTest {

    @Test
    public void listsThisDriversCompletedOrdersWithRatingsAndStoresTheCount() {
        login("DRV000001", "rahasia1");
        ActivityListLayananSelesai list = open(ActivityListLayananSelesai.class);
        ViewGroup cards = list.findViewById(R.id.ll_inflate_orderselesai);
        waitFor("the stored count", () -> new DriverSHN(app).getData("rating_count").equals("3"));
        assertEquals(3, cards.getChildCount());
        String[] to = {"Bandung", "Cimahi", "Bandung"};
        // The first expected rating is 0, so a card whose order has no stars still appears with an
        // empty bar.
        float[] ratings = {0, 4, 5};
        for (int i = 0; i < 3; i++) {
            assertEquals(to[i], ((TextView) cards.getChildAt(i).findViewById(R.id.tv_cv_tujuan_os)).getText().toString());
            assertEquals(ratings[i], ((RatingBar) cards.getChildAt(i).findViewById(R.id.ratingBar_OrderSelesai)).getRating(), 0.01);
        }
    }

    @Test
    public void anOrderWithANullRatingShowsNoStarsAndTheRestOfTheList() throws Exception {
        // rating_order is set to JSONObject.NULL on order 403's record before it goes into the
        // reply, followed by order 402 unchanged.
        JSONArray orders = new JSONArray().put(backend.order("403").put("rating_order", JSONObject.NULL)).put(backend.order("402"));
        answerEveryRequest(200, new JSONObject().put("error", false).put("code", 200).put("message", "Daftar order pengemudi")
                .put("data", new JSONObject().put("order", orders)).toString());
        ActivityListLayananSelesai list = open(ActivityListLayananSelesai.class);
        ViewGroup cards = list.findViewById(R.id.ll_inflate_orderselesai);
        waitFor("the stored count", () -> new DriverSHN(app).getData("rating_count").equals("2"));
        // The null rating gives 0 and the next card still gets its 4, so one bad value does not
        // stop the rest of the list.
        assertEquals(0, ((RatingBar) cards.getChildAt(0).findViewById(R.id.ratingBar_OrderSelesai)).getRating(), 0.01);
        assertEquals(4, ((RatingBar) cards.getChildAt(1).findViewById(R.id.ratingBar_OrderSelesai)).getRating(), 0.01);
        // The latest dialog must be closed once the list with the null rating has been shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
