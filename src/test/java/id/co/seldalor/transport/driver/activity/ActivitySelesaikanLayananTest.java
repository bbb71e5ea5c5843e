package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests the screen for finishing a picked-up order. order builds its intent from the backend's
 * fixture record, copying order and customer fields under the extra keys the screen reads, and
 * selesaikan opens the screen with it. Tests check the map's two markers and route, and the bottom
 * sheet of order details. They also check completing an order, refusals given by the server in
 * either the message or the body of a reply, and calling the customer only with the CALL_PHONE
 * permission and a valid number.
 */
public class ActivitySelesaikanLayananTest extends AppTest {

    /** The extras the dashboard's "my orders" card puts on a picked-up order's intent. */
    private Intent order(String id) throws Exception {
        // getString throws JSONException for a missing key, so an incomplete fixture fails while
        // the intent is built rather than on the screen.
        JSONObject o = backend.order(id), cus = o.getJSONObject("customer");
        // The map test below replaces dari and ke with "lat,lng" strings, which the markers and
        // the route are then checked against.
        Intent i = new Intent().putExtra("dkota_asal", o.getString("kota_asal")).putExtra("dkota_tujuan", o.getString("kota_tujuan"))
                .putExtra("dwaktu_antar", o.getString("waktu_antar")).putExtra("dari", o.getString("dari")).putExtra("ke", o.getString("ke"))
                .putExtra("did", o.getString("id")).putExtra("dalamat_penjemputan", o.getString("alamat_penjemputan"))
                .putExtra("dalamat_tujuan", o.getString("alamat_tujuan")).putExtra("ddistance", o.getString("distance"))
                .putExtra("djenis_order", o.getString("jenis_order")).putExtra("destimasi_tarif", o.getString("estimasi_tarif"))
                .putExtra("dketerangan_customer", o.getString("keterangan_customer")).putExtra("dstatus", o.getString("status"))
                .putExtra("dnamacus", cus.getString("nama")).putExtra("dtelponcus", cus.getString("no_hp"))
                .putExtra("dallorder", cus.getJSONObject("total_order").getString("all_order"));
        return i;
    }

    private ActivitySelesaikanLayanan selesaikan(String id) throws Exception {
        return open(ActivitySelesaikanLayanan.class, order(id));
    }

    @Test
    public void mapGetsThePickupAndDestinationMarkersAndTheRoute() throws Exception {
        ActivitySelesaikanLayanan screen = open(ActivitySelesaikanLayanan.class,
                order("301").putExtra("dari", "-6.2,106.8").putExtra("ke", "-6.3,106.9"));
        // A one-element array lets the lambda store the map, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map_detail_layanan_dua)).getMapAsync(m -> map[0] = m);
        // The map, both markers and the single route can arrive separately, so all three are
        // awaited in one condition.
        waitFor("both markers and the route", () -> map[0] != null && map[0].getMarkers().size() == 2 && map[0].getPolylines().size() == 1);
        Marker from = map[0].getMarkers().get(0), to = map[0].getMarkers().get(1);
        assertEquals(new LatLng(-6.2, 106.8), from.getPosition());
        assertEquals("Bandung", from.getTitle());
        // Icons are compared by drawable resource id: the pickup uses icon_user_38 and the
        // destination icon_tujuan_38.
        assertEquals(R.drawable.icon_user_38, from.getIcon().getResourceId());
        assertEquals(new LatLng(-6.3, 106.9), to.getPosition());
        assertEquals("Garut", to.getTitle());
        assertEquals(R.drawable.icon_tujuan_38, to.getIcon().getResourceId());
        // Here the route holds exactly the two marker positions, pickup first.
        assertEquals(Arrays.asList(new LatLng(-6.2, 106.8), new LatLng(-6.3, 106.9)), map[0].getPolylines().get(0).getPoints());
        assertEquals("Jarak: 15.7 km, Waktu: 24 mins", ((TextView) screen.findViewById(R.id.tv_jarak_waktu)).getText().toString());
    }

    @Test
    public void fabOpensTheBottomSheetWithTheOrderDetails() throws Exception {
        ActivitySelesaikanLayanan screen = selesaikan("301");
        screen.findViewById(R.id.fab_selesai_layanan).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's root view is flattened so all its texts are compared at once, from the
        // service type through the customer's note.
        assertTrue(sheet.isShowing());
        assertEquals("Carter\nAndi Wijaya\n3 Kali\nRp. 450.000\nPenumpang lansia, mohon dibantu\n",
                texts(sheet.findViewById(R.id.tv_taken_tipe_layanan_detail_2).getRootView()));
    }

    @Test
    public void selesaiCompletesTheOrderAndOpensThankYou() throws Exception {
        login("DRV000001", "rahasia1");
        ActivitySelesaikanLayanan screen = selesaikan("301");
        screen.findViewById(R.id.BRV_Layanan_Selesai).performClick();
        assertEquals(ActivityThankYou.class.getName(), started(screen).getComponent().getClassName());
        // The record's status changed to order completed, so the click reached the backend before
        // the thank-you screen opened.
        assertEquals("order completed", backend.order("301").getString("status"));
    }

    @Test
    public void completingAnOrderNotPickedUpShowsTheServersMessage() throws Exception {
        login("DRV000001", "rahasia1");
        ActivitySelesaikanLayanan screen = selesaikan("201");
        screen.findViewById(R.id.BRV_Layanan_Selesai).performClick();
        // Order 201 is still taken and not picked up, so completion is refused with a message
        // naming its status; showedToast matches any toast shown, not only the latest.
        waitFor("the error toast", () -> ShadowToast.showedToast("Order tidak bisa diselesaikan, status order: taken order"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("taken order", backend.order("201").getString("status"));
    }

    @Test
    public void aSuccessfulAnswerThatSaysErrorShowsItsMessageAndStays() throws Exception {
        ActivitySelesaikanLayanan screen = selesaikan("301");
        // The reply's data.app_message is what the screen shows, not the top-level message.
        answerEveryRequest(200, "{\"error\": true, \"code\": 406, \"message\": \"Validation Failed\","
                + " \"data\": {\"app_message\": \"Order sudah dibatalkan customer\"}}");
        screen.findViewById(R.id.BRV_Layanan_Selesai).performClick();
        waitFor("the error toast", () -> ShadowToast.showedToast("Order sudah dibatalkan customer"));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Even on this error path the latest dialog must end up closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void telponCallsOnlyWithThePermissionAndRejectsShortNumbers() throws Exception {
        ActivitySelesaikanLayanan screen = selesaikan("301");
        // Without CALL_PHONE granted, the click starts nothing.
        screen.findViewById(R.id.BRV_Telpon_Customer).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.BRV_Telpon_Customer).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled number is order 301's customer no_hp.
        assertEquals("tel:081234567802", call.getDataString());

        // The permission is already granted here, so the refusal for order 202 comes from the
        // number check alone.
        ActivitySelesaikanLayanan shortNumber = selesaikan("202");
        shortNumber.findViewById(R.id.BRV_Telpon_Customer).performClick();
        assertTrue(ShadowToast.showedToast("Nomer Telpon Tidak Valid"));
        assertNull(shadowOf(shortNumber).getNextStartedActivity());
    }
}
