package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.junit.Test;

public class ActivityMyProfileTest extends AppTest {

    private static String text(ActivityMyProfile p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileFromTheServer() {
        login("DRV000001", "rahasia1");
        ActivityMyProfile profile = open(ActivityMyProfile.class);
        ImageView photo = profile.findViewById(R.id.CIV_prof_pengemudi);
        Drawable placeholder = photo.getDrawable();
        waitFor("the profile", () -> text(profile, R.id.tv_name_pengemudi).equals("Budi Santoso"));
        assertEquals("DRV000001", text(profile, R.id.tv_id_pengemudi));
        assertEquals("budi.santoso@example.com", text(profile, R.id.tv_Email_pengemudi));
        assertEquals("3", text(profile, R.id.tv_jml_order_selesai_qty));
        assertEquals(4.5f, ((RatingBar) profile.findViewById(R.id.rb_profile)).getRating(), 0.01);
        waitFor("the photo", () -> photo.getDrawable() != placeholder);
    }
}
