package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.kelas.DriverSHN;

import org.junit.Test;

public class ActivityListLayananSelesaiTest extends AppTest {

    @Test
    public void listsThisDriversCompletedOrdersWithRatingsAndStoresTheCount() {
        login("DRV000001", "rahasia1");
        ActivityListLayananSelesai list = open(ActivityListLayananSelesai.class);
        ViewGroup cards = list.findViewById(R.id.ll_inflate_orderselesai);
        waitFor("the stored count", () -> new DriverSHN(app).getData("rating_count").equals("3"));
        assertEquals(3, cards.getChildCount());
        String[] to = {"Bandung", "Cimahi", "Bandung"};
        float[] ratings = {0, 4, 5};
        for (int i = 0; i < 3; i++) {
            assertEquals(to[i], ((TextView) cards.getChildAt(i).findViewById(R.id.tv_cv_tujuan_os)).getText().toString());
            assertEquals(ratings[i], ((RatingBar) cards.getChildAt(i).findViewById(R.id.ratingBar_OrderSelesai)).getRating(), 0.01);
        }
    }
}
