/*
 * Tests the order detail screen: taking a new order, picking up or cancelling a taken one, and
 * calling the customer. detail(id) rebuilds, from the backend's order record, the extras a
 * live-order card puts on its intent, so any seeded order can be opened directly. The first test
 * reaches the screen through the dashboard card instead. Server outcomes are read back from
 * backend.order and backend.driver: the order status, its driver_id and the driver's
 * current_location.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityDetailOrderTest extends AppTest {

    /** The extras ActivityDashboard.LiveOrder puts on a live-order card's intent. */
    private ActivityDetailOrder detail(String id) throws Exception {
        // getString throws if a field is missing, so every order opened this way must carry all
        // these fields, including customer.total_order.all_order.
        JSONObject o = backend.order(id), cus = o.getJSONObject("customer");
        Intent i = new Intent().putExtra("destimasi_jarak_tempuh", o.getString("estimasi_jarak_tempuh"))
                .putExtra("dkota_asal", o.getString("kota_asal")).putExtra("dkota_tujuan", o.getString("kota_tujuan"))
                .putExtra("dwaktu_antar", o.getString("waktu_antar")).putExtra("did", o.getString("id"))
                .putExtra("dalamat_penjemputan", o.getString("alamat_penjemputan")).putExtra("dalamat_tujuan", o.getString("alamat_tujuan"))
                .putExtra("ddistance", o.getString("distance")).putExtra("djenis_order", o.getString("jenis_order"))
                .putExtra("destimasi_tarif", o.getString("estimasi_tarif")).putExtra("dketerangan_customer", o.getString("keterangan_customer"))
                .putExtra("ddari", o.getString("dari")).putExtra("dke", o.getString("ke")).putExtra("dstatus", o.getString("status"))
                .putExtra("dnamacus", cus.getString("nama")).putExtra("dtelponcus", cus.getString("no_hp"))
                .putExtra("dallorder", cus.getJSONObject("total_order").getString("all_order"));
        // open sets ActivityDetailOrder as the intent's class, so the extras alone describe the
        // order.
        return open(ActivityDetailOrder.class, i);
    }

    @Test
    public void liveOrderCardOpensTheDetailWhichPostsTheLocationAndTakesTheOrder() throws Exception {
        login("DRV000001", "rahasia1");
        ActivityDashboard dashboard = open(ActivityDashboard.class);
        ViewGroup live = dashboard.findViewById(R.id.ll_inflateitem_live_order);
        // The card list fills only after the network answer, and exactly three live orders are
        // expected for this driver.
        waitFor("the live orders", () -> live.getChildCount() == 3);
        // Clears screens started while the dashboard loaded, so started(dashboard) returns the
        // card's intent.
        shadowOf(dashboard).clearNextStartedActivities();
        live.getChildAt(0).findViewById(R.id.cv_liveorder).performClick();
        // Right after the click the driver still has its seeded location; the detail screen later
        // posts -6.91,107.61, the last known GPS location set in AppTest.
        assertEquals("-6.9147,107.6098", backend.driver("DRV000001").getString("current_location"));
        ActivityDetailOrder detail = open(ActivityDetailOrder.class, started(dashboard));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Siti Aminah"));
        waitFor("the posted location", () -> backend.driver("DRV000001").optString("current_location").equals("-6.91,107.61"));

        // Order 101 is still new, so taking it succeeds and the server records DRV000001 as its
        // driver, with driver_id "1".
        detail.findViewById(R.id.BRV_Take_Order).performClick();
        Intent taken = started(detail);
        assertEquals(ActivityDetailLayananTaken.class.getName(), taken.getComponent().getClassName());
        assertEquals("101", taken.getStringExtra("did"));
        assertEquals("taken order", backend.order("101").getString("status"));
        assertEquals("1", backend.order("101").getString("driver_id"));
    }

    @Test
    public void takingAnOrderThatIsNoLongerNewShowsTheServersMessage() throws Exception {
        login("DRV000001", "rahasia1");
        // Order 202 is already taken by driver 2, so the server refuses and its message names the
        // current status.
        ActivityDetailOrder detail = detail("202");
        detail.findViewById(R.id.BRV_Take_Order).performClick();
        waitFor("the error toast", () -> ShadowToast.showedToast("Order tidak bisa diambil, status order: taken order"));
        assertNull(shadowOf(detail).getNextStartedActivity());
        // A refused take leaves the order's driver unchanged.
        assertEquals("2", backend.order("202").getString("driver_id"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheTakeRetried() throws Exception {
        // Only the login token lives 1 s; the 24 h lifetime applies to the refreshed token.
        backend.setTokenLifetimeMillis(1000);
        login("DRV000001", "rahasia1");
        backend.setTokenLifetimeMillis(24L * 60 * 60 * 1000);
        String oldToken = DriverSH.getInstance(app).getData("token");
        // Set after login returns, so 1100 ms from now is past the token's expiry.
        long expired = System.currentTimeMillis() + 1100;
        waitFor("the token to expire", () -> System.currentTimeMillis() > expired);

        // Opened after the expiry, so the take request carries the expired token and must be
        // refreshed and retried.
        ActivityDetailOrder detail = detail("102");
        detail.findViewById(R.id.BRV_Take_Order).performClick();
        assertEquals(ActivityDetailLayananTaken.class.getName(), started(detail).getComponent().getClassName());
        assertEquals("taken order", backend.order("102").getString("status"));
        assertNotEquals(oldToken, DriverSH.getInstance(app).getData("token"));
    }

    @Test
    public void jemputPicksUpTheTakenOrderAndOpensSelesaikanLayanan() throws Exception {
        login("DRV000001", "rahasia1");
        // Order 201 is a taken order of this driver, so it can be picked up.
        ActivityDetailOrder detail = detail("201");
        detail.findViewById(R.id.BRV_det1_Jemput_Customer).performClick();
        Intent next = started(detail);
        assertEquals(ActivitySelesaikanLayanan.class.getName(), next.getComponent().getClassName());
        assertEquals("201", next.getStringExtra("did"));
        // The pickup and drop-off coordinates are handed on from the order's dari and ke fields.
        assertEquals("-6.8935,107.6045", next.getStringExtra("dari"));
        assertEquals("-6.8330,107.6050", next.getStringExtra("ke"));
        assertEquals("Lembang", next.getStringExtra("dkota_tujuan"));
        assertEquals("Siti Aminah", next.getStringExtra("dnamacus"));
        assertEquals("081234567801", next.getStringExtra("dtelponcus"));
        assertEquals("95000", next.getStringExtra("destimasi_tarif"));
        assertEquals("picked up", backend.order("201").getString("status"));
    }

    @Test
    public void batalkanAfterConfirmationCancelsTheOrderAndOpensTheDashboard() throws Exception {
        login("DRV000001", "rahasia1");
        ActivityDetailOrder detail = detail("201");
        // The cancel button only opens a confirmation, so the status is checked unchanged before
        // the positive button is pressed.
        detail.findViewById(R.id.BRV_det1_Batalkan_Layanan).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("taken order", backend.order("201").getString("status"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(ActivityDashboard.class.getName(), started(detail).getComponent().getClassName());
        assertEquals("order canceled", backend.order("201").getString("status"));
    }

    @Test
    public void telponCallsWithThePermissionAsksForItWithoutAndRejectsShortNumbers() throws Exception {
        // No login is needed, because calling uses only the customer number from the extras.
        ActivityDetailOrder detail = detail("101");
        detail.findViewById(R.id.BRV_det1_Telpon_Customer_detail).performClick();
        // Without CALL_PHONE the screen asks for it; Robolectric records the request as a started
        // activity with the permission-request action.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(detail).getNextStartedActivity().getAction());

        // Once granted, the same click starts ACTION_CALL with a tel: URI of the customer's
        // number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.BRV_det1_Telpon_Customer_detail).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:081234567801", call.getDataString());

        // Order 103's customer number is too short, so the screen shows a toast and starts
        // nothing.
        ActivityDetailOrder shortNumber = detail("103");
        shortNumber.findViewById(R.id.BRV_det1_Telpon_Customer_detail).performClick();
        assertEquals("Nomer Telpon Tidak Valid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shortNumber).getNextStartedActivity());
    }
}
