/*
 * Checks the profile screen against the backend's driver and against a reply with a null average
 * rating. The first test keeps the image view's drawable from before loading and waits until it is
 * replaced, so the photo is checked apart from the text fields. The second feeds a driver with an
 * empty photo, zero completed orders and a JSON null rating. It expects zero stars and a closed
 * dialog.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActivityMyProfileTest extends AppTest {

    /**
     * Reads a text view by id as a String, which keeps the waitFor conditions short.
     */
    private static String text(ActivityMyProfile p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileFromTheServer() {
        login("DRV000001", "rahasia1");
        ActivityMyProfile profile = open(ActivityMyProfile.class);
        ImageView photo = profile.findViewById(R.id.CIV_prof_pengemudi);
        // Taken before anything loads so the later wait can compare drawables by reference.
        Drawable placeholder = photo.getDrawable();
        waitFor("the profile", () -> text(profile, R.id.tv_name_pengemudi).equals("Budi Santoso"));
        assertEquals("DRV000001", text(profile, R.id.tv_id_pengemudi));
        assertEquals("budi.santoso@example.com", text(profile, R.id.tv_Email_pengemudi));
        assertEquals("3", text(profile, R.id.tv_jml_order_selesai_qty));
        assertEquals(4.5f, ((RatingBar) profile.findViewById(R.id.rb_profile)).getRating(), 0.01);
        // Waited for on its own because the photo can be set after the text fields are filled.
        waitFor("the photo", () -> photo.getDrawable() != placeholder);
    }

    @Test
    public void aDriverWithoutRatingsSeesTheProfileWithNoStars() throws Exception {
        // rating_average is JSON null and foto is empty, the case where the screen must still fill
        // every field and show 0 stars.
        JSONObject driver = new JSONObject().put("antar_id", "DRV000002").put("nama", "Siti Rahma").put("foto", "")
                .put("email", "siti@example.com").put("rating_average", JSONObject.NULL);
        answerEveryRequest(200, new JSONObject().put("error", false).put("code", 200).put("message", "Profil pengemudi")
                .put("data", new JSONObject().put("driver", driver).put("jumlah_order", new JSONObject().put("order_completed", 0))).toString());
        ActivityMyProfile profile = open(ActivityMyProfile.class);
        waitFor("the profile", () -> text(profile, R.id.tv_name_pengemudi).equals("Siti Rahma"));
        assertEquals("0", text(profile, R.id.tv_jml_order_selesai_qty));
        assertEquals(0f, ((RatingBar) profile.findViewById(R.id.rb_profile)).getRating(), 0.01);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
