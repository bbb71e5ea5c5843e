/*
 * Drives MyFirebaseMessagingService with pushes whose payload is a JSON string under the "data"
 * key. The tests check two things: the local "progress" broadcast it sends, and the notification
 * it posts. push() delivers one message through a freshly created service and runs the main
 * looper. It then returns the content intent of the newest notification, so tests can assert which
 * screen it opens and with which extras. Being logged out, or sending a payload without a "data"
 * JSON, must produce neither a notification nor a broadcast.
 */
package id.co.seldalor.transport.driver.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.activity.ActivityDetailBeritaAntar;
import id.co.seldalor.transport.driver.activity.ActivityDetailOrder;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFirebaseMessagingServiceTest extends AppTest {

    /**
     * Holds the last intent received on the "progress" action. It stays null until the service
     * broadcasts, which lets tests assert that nothing was sent.
     */
    private Intent broadcast;

    @Before
    public void listen() {
        // The receiver is registered before each test, so the broadcast field reflects only that
        // test's pushes.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast = intent;
            }
        }, new IntentFilter("progress"));
    }

    /** Delivers a push and returns the intent its notification opens, or null when none is posted. */
    private Intent push(String gcmCode, String idOrder, String order) throws Exception {
        // The message text embeds gcmCode, so the notification check below can tell which push
        // produced it.
        JSONObject data = new JSONObject().put("message", "Pesan " + gcmCode).put("gcm_code", gcmCode)
                .put("id_order", idOrder).put("order", order).put("kontent", "<p>Isi</p>").put("post_id", "12")
                .put("foto", "foto.png").put("judul", "Tips berkendara").put("status", "publish");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("data", data.toString())));
        // Running queued main-thread work lets the broadcast and the notification posting complete
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        if (shown.isEmpty()) {
            return null;
        }
        // Notifications from earlier pushes in the same test stay posted. The last one in the list
        // is the one from this push.
        Notification n = shown.get(shown.size() - 1);
        assertEquals("Pesan " + gcmCode, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one the notification's PendingIntent would launch when tapped.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void newOrderIsBroadcastAndItsNotificationOpensTheOrder() throws Exception {
        login("DRV000001", "rahasia1");
        String order = backend.order("101").toString();
        Intent opens = push("new_order", "101", order);
        assertEquals("new_order", broadcast.getStringExtra("gcm_code"));
        assertEquals(order, broadcast.getStringExtra("order"));
        assertEquals(ActivityDetailOrder.class.getName(), opens.getComponent().getClassName());
        assertEquals("101", opens.getStringExtra("did"));
        assertEquals("Jl. Braga No. 20, Bandung", opens.getStringExtra("dalamat_penjemputan"));
        assertEquals("-6.8915,107.6107", opens.getStringExtra("dke"));
        assertEquals("Siti Aminah", opens.getStringExtra("dnamacus"));
        // The expected phone number is read back from the order JSON rather than hard-coded.
        assertEquals(new JSONObject(order).getJSONObject("customer").getString("no_hp"), opens.getStringExtra("dtelponcus"));

        JSONObject next = backend.order("102");
        // The second order has its "status" removed. Its notification must still open the order
        // with its pickup point as "ddari".
        next.remove("status");
        opens = push("new_order", "102", next.toString());
        assertEquals("-6.9126,107.6024", opens.getStringExtra("ddari"));
        // The customer name must be absent for order 102. A value carried over from order 101's
        // push would fail this check.
        assertNull("no customer from the order before", opens.getStringExtra("dnamacus"));
    }

    @Test
    public void newsOpensTheNewsDetailAndOtherCodesTheDashboard() throws Exception {
        login("DRV000001", "rahasia1");
        Intent opens = push("new_berita", null, null);
        assertEquals(ActivityDetailBeritaAntar.class.getName(), opens.getComponent().getClassName());
        assertEquals("12", opens.getStringExtra("did"));
        assertEquals("Tips berkendara", opens.getStringExtra("djudul"));
        assertEquals("<p>Isi</p>", opens.getStringExtra("dkontent"));
        // Non-order codes are sent with an empty order string.
        opens = push("completed_order", "401", "");
        assertEquals(ActivityDashboard.class.getName(), opens.getComponent().getClassName());
        assertEquals("completed_order", broadcast.getStringExtra("gcm_code"));
        opens = push("taken_order", "201", "");
        assertEquals(ActivityDashboard.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void loggedOutOrNonJsonPushDoesNothing() throws Exception {
        // No driver is logged in yet. The new-order push must post nothing and broadcast nothing.
        assertNull(push("new_order", "101", backend.order("101").toString()));
        assertNull(broadcast);
        login("DRV000001", "rahasia1");
        // This payload has no "data" key, only a plain-text "message". Even when logged in, it
        // must not broadcast.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", "Selamat pagi")));
        assertNull(broadcast);
    }
}
