/*
 * Robolectric tests that drive ActivityDashboard against the backend state that AppTest provides.
 * They log a driver in, open the dashboard and wait for its asynchronous lists, then check the UI,
 * the started intents and the server's stored records. The tests cover the header's on/off switch,
 * the live and own order lists, badges, drawer items, pull-to-refresh, session expiry, pushed
 * orders, the FCM token and the location alarm.
 */
package id.co.seldalor.transport.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.co.seldalor.transport.driver.activity.*;
import id.co.seldalor.transport.driver.additional.ImageApik;
import id.co.seldalor.transport.driver.additional.SessionChecker;
import id.co.seldalor.transport.driver.kelas.DriverSH;
import id.co.seldalor.transport.driver.kelas.DriverSHN;
import id.co.seldalor.transport.driver.kelas.ServiceUpdateLocationDriver;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityDashboardTest extends AppTest {

    /**
     * Kept in a field so a test can pause and resume the same dashboard to trigger its onResume
     * work again.
     */
    private ActivityController<ActivityDashboard> controller;

    /** Logs DRV000001 in, opens the dashboard and waits for its 3 live orders and 2 own orders. */
    private ActivityDashboard dashboard() {
        login("DRV000001", "rahasia1");
        // setup() takes the activity through create, start and resume, so the lists begin loading
        // at once.
        controller = Robolectric.buildActivity(ActivityDashboard.class).setup();
        ActivityDashboard d = controller.get();
        // The lists are filled from asynchronous responses, so waitFor keeps polling until both
        // counts match instead of checking once.
        waitFor("the order lists", () -> list(d, R.id.ll_inflateitem_live_order).getChildCount() == 3
                && list(d, R.id.emboh).getChildCount() == 2);
        return d;
    }

    private static LinearLayout list(ActivityDashboard d, int id) {
        // The generic findViewById lets the result be returned as a LinearLayout without a cast.
        return d.findViewById(id);
    }

    /** The clickable card of the list item whose texts contain the text. */
    private static View card(LinearLayout list, String text) {
        // The first item whose texts contain the given text wins. If none does, the error lists
        // every text in the list to show what was there.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i).findViewById(R.id.cv_liveorder);
            }
        }
        throw new AssertionError("no card with " + text + " in\n" + texts(list));
    }

    private static View header(ActivityDashboard d) {
        // The drawer header is the NavigationView's only header, at index 0.
        return ((NavigationView) d.findViewById(R.id.navigation_view)).getHeaderView(0);
    }

    private String status(String antarId) {
        // Reads the status from the backend's record, not from the app's preferences, so
        // assertions check what the server stored.
        return backend.driver(antarId).optString("status_active");
    }

    @Test
    public void headerShowsTheStoredDriverAndTheSwitchSetsTheServersStatus() {
        login("DRV000002", "rahasia2");
        // Building ImageApik makes sure the shared ImageLoader is set up before it is paused
        // below.
        new ImageApik(app);
        ImageLoader.getInstance().pause(); // holds the photo load until the layout's own image was seen
        ActivityDashboard d = open(ActivityDashboard.class);
        View header = header(d);
        assertEquals("Agus Setiawan", ((TextView) header.findViewById(R.id.tv_nama_driver_navbar)).getText().toString());
        assertEquals("DRV000002", ((TextView) header.findViewById(R.id.tvID_Driver_Navbar)).getText().toString());
        ImageView photo = header.findViewById(R.id.CIV_prof_pengemudi_navbar);
        // The layout's own image is captured, so the change is detected by comparing drawable
        // identity.
        Drawable before = photo.getDrawable();
        ImageLoader.getInstance().resume();
        waitFor("the bundled driver photo", () -> photo.getDrawable() != before);
        // With this driver's status off, the own-orders list stays hidden.
        assertEquals(View.GONE, list(d, R.id.emboh).getVisibility());

        header.findViewById(R.id.BRV_switch_ON).performClick();
        // The stored preference is waited for first, because it is written only after the server's
        // answer arrives.
        waitFor("status on", () -> "on".equals(DriverSH.getInstance(app).getData("status_active")));
        assertEquals("on", status("DRV000002"));
        assertEquals(View.VISIBLE, list(d, R.id.emboh).getVisibility());
        assertEquals(View.VISIBLE, list(d, R.id.ll_inflateitem_live_order).getVisibility());
        // Whatever dialog the switch showed has to be closed once the request finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        header.findViewById(R.id.BRV_switch_OFF).performClick();
        waitFor("status off", () -> "off".equals(DriverSH.getInstance(app).getData("status_active")));
        assertEquals("off", status("DRV000002"));
        // Switching off hides the live orders again.
        assertEquals(View.GONE, list(d, R.id.ll_inflateitem_live_order).getVisibility());
    }

    @Test
    public void switchWithAnExpiredTokenShowsTheServersMessageAndKeepsTheStatus() {
        ActivityDashboard d = dashboard();
        // A lifetime of 0 makes each new token expire immediately, so the login that follows
        // yields an expired token.
        backend.setTokenLifetimeMillis(0);
        login("DRV000001", "rahasia1");
        // Clearing the toasts keeps an earlier toast from satisfying the wait below.
        ShadowToast.reset();
        header(d).findViewById(R.id.BRV_switch_OFF).performClick();
        waitFor("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sesi Anda telah berakhir, silakan coba lagi", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed request changes neither the server's status nor the stored one, and the
        // own-orders list stays visible.
        assertEquals("on", status("DRV000001"));
        assertEquals("on", DriverSH.getInstance(app).getData("status_active"));
        assertEquals(View.VISIBLE, list(d, R.id.emboh).getVisibility());
    }

    @Test
    public void myOrderCardsOpenTheTakenOrPickedUpScreen() {
        ActivityDashboard d = dashboard();
        LinearLayout mine = list(d, R.id.emboh);

        // A taken order opens the taken screen with only its id.
        card(mine, "Lembang").performClick();
        Intent taken = started(d);
        assertEquals(ActivityDetailLayananTaken.class.getName(), taken.getComponent().getClassName());
        assertEquals("201", taken.getStringExtra("did"));

        // A picked-up order opens the finishing screen with its id and its "lat,lng" start and
        // destination.
        card(mine, "Garut").performClick();
        Intent picked = started(d);
        assertEquals(ActivitySelesaikanLayanan.class.getName(), picked.getComponent().getClassName());
        assertEquals("301", picked.getStringExtra("did"));
        assertEquals("-6.8943,107.5936", picked.getStringExtra("dari"));
        assertEquals("-7.2167,107.9000", picked.getStringExtra("ke"));
    }

    @Test
    public void liveOrdersAreTheNewOrdersNearbyAndACardOpensTheOrder() {
        ActivityDashboard d = dashboard();
        LinearLayout live = list(d, R.id.ll_inflateitem_live_order);
        // Nearby new orders are listed, while the one in Jakarta lies outside the radius around
        // the test position.
        assertTrue(texts(live).contains("Sumedang"));
        assertFalse(texts(live).contains("Jakarta"));

        card(live, "Cimahi").performClick();
        Intent detail = started(d);
        assertEquals(ActivityDetailOrder.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("did"));
        // The order's start, customer phone and name are all passed to the detail screen, along
        // with a distance that cannot be empty.
        assertEquals("-6.9126,107.6024", detail.getStringExtra("ddari"));
        assertEquals("081234567802", detail.getStringExtra("dtelponcus"));
        assertEquals("Andi Wijaya", detail.getStringExtra("dnamacus"));
        assertFalse(detail.getStringExtra("ddistance").isEmpty());

        Location jakarta = new Location(LocationManager.GPS_PROVIDER);
        jakarta.setLatitude(-6.2);
        jakarta.setLongitude(106.82);
        // Moves the device's last known GPS position to Jakarta.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, jakarta);
        // Pause and resume make the dashboard query again around the new position, so the nearby
        // list is replaced.
        controller.pause().resume();
        waitFor("the orders near the new position", () -> texts(live).contains("Bogor") && !texts(live).contains("Cimahi"));
    }

    @Test
    public void badgesCountWhatTheListsHaveNotStoredYet() {
        ActivityDashboard d = dashboard();
        TextView berita = d.findViewById(R.id.notif_numb_berita);
        TextView koment = d.findViewById(R.id.notif_numb_koment);
        waitFor("both badges", () -> berita.getVisibility() == View.VISIBLE && koment.getVisibility() == View.VISIBLE);
        // Both badges show 3 because nothing has been stored in DriverSHN yet.
        assertEquals("3", berita.getText().toString());
        assertEquals("3", koment.getText().toString());

        // Opening each list stores that list's count in DriverSHN.
        open(ActivityListBeritaAntar.class);
        open(ActivityListLayananSelesai.class);
        DriverSHN shn = new DriverSHN(app);
        waitFor("the stored counts", () -> "3".equals(shn.getData("berita_count")) && "3".equals(shn.getData("rating_count")));
        // On resume the badges are computed again; with the stored counts equal to the current
        // ones, both hide.
        controller.pause().resume();
        waitFor("both badges hidden", () -> berita.getVisibility() == View.GONE && koment.getVisibility() == View.GONE);

        d.findViewById(R.id.BRV_berita).performClick();
        assertEquals(ActivityListBeritaAntar.class.getName(), started(d).getComponent().getClassName());
        d.findViewById(R.id.BRL_Rating).performClick();
        assertEquals(ActivityListLayananSelesai.class.getName(), started(d).getComponent().getClassName());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndSignOutClearsTheDriver() {
        ActivityDashboard d = dashboard();
        Map<Integer, Class<?>> items = new LinkedHashMap<>();
        items.put(R.id.nav_profil, ActivityMyProfile.class);
        items.put(R.id.nav_gantipassword, ActivityGantiPassword.class);
        items.put(R.id.nav_aktivasi, ActivityAktifasi.class);
        items.put(R.id.nav_deposit, ActivityDeposit.class);
        items.put(R.id.nav_bonusoperasional, ActivityBonusOperasional.class);
        items.put(R.id.nav_insentif_akuisisi, ActivityInsentifAkuisisi.class);
        items.put(R.id.nav_point_reward, ActivityPointReward.class);
        items.put(R.id.nav_berita_antar, ActivityListBeritaAntar.class);
        items.put(R.id.nav_konfirmasi_deposit, ActivityKonfirmasiDeposit.class);
        items.put(R.id.nav_contact_us, ActivityContactUs.class);
        items.put(R.id.nav_list_order_complete, ActivityListLayananSelesai.class);
        items.put(R.id.nav_sign_out, ActivityLogin.class);
        android.view.Menu menu = ((NavigationView) d.findViewById(R.id.navigation_view)).getMenu();
        // The drawer must hold exactly these twelve items.
        assertEquals(items.size(), menu.size());
        // The LinkedHashMap keeps insertion order, so sign out runs last, after every other item
        // has opened its screen.
        for (Map.Entry<Integer, Class<?>> item : items.entrySet()) {
            assertTrue(menu.performIdentifierAction(item.getKey(), 0));
            assertEquals(item.getValue().getName(), started(d).getComponent().getClassName());
        }
        // Signing out clears the stored driver and finishes the dashboard.
        assertFalse(DriverSH.getInstance(app).isLogin());
        assertTrue(d.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsTheListsAndAValidSessionShowsNoDialog() {
        ActivityDashboard d = dashboard();
        // Waits until Checker has recorded a check, so the absence of a dialog below is
        // meaningful.
        waitFor("the session check", () -> new SessionChecker(app).isSudahNgeCekSession());
        // No AlertDialog means the session-ended dialog never appeared for a valid token.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(x -> x instanceof AlertDialog));

        // Emptying both lists first makes sure the counts below come from the reload itself.
        list(d, R.id.ll_inflateitem_live_order).removeAllViews();
        list(d, R.id.emboh).removeAllViews();
        d.onRefresh();
        // Advancing the main looper by a second runs work that the refresh posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the reloaded lists", () -> list(d, R.id.ll_inflateitem_live_order).getChildCount() == 3
                && list(d, R.id.emboh).getChildCount() == 2);
        // A further second lets the refresh toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Memuat Ulang Layanan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownTokenEndsTheSessionOnResume() {
        login("DRV000001", "rahasia1");
        // An unknown token makes the profile check answer 401, which ends the session.
        DriverSH.getInstance(app).setData("token", "garbage");
        ActivityDashboard d = open(ActivityDashboard.class);
        waitFor("the session dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be dismissed without pressing OK, matching Checker's
        // setCancelable(false).
        assertFalse(shadowOf((Dialog) dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the OK click posted before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DriverSH.getInstance(app).isLogin());
        // Login is the next screen started, and the dashboard finishes itself.
        assertEquals(ActivityLogin.class.getName(), started(d).getComponent().getClassName());
        assertTrue(d.isFinishing());
    }

    @Test
    public void newOrderBroadcastAddsALiveOrderCard() {
        ActivityDashboard d = dashboard();
        // A "progress" broadcast with gcm_code new_order carries the order as JSON text.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("progress")
                .putExtra("gcm_code", "new_order").putExtra("order", backend.order("104").toString()));
        LinearLayout live = list(d, R.id.ll_inflateitem_live_order);
        // Four cards means the pushed order was added to the three already listed.
        waitFor("the pushed card", () -> live.getChildCount() == 4);
        // The pushed Jakarta order gets a card even though it lies outside the radius that
        // excluded it from the query.
        card(live, "Jakarta").performClick();
        Intent detail = started(d);
        assertEquals(ActivityDetailOrder.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("did"));
    }

    @Test
    public void openingSendsTheFcmToken() {
        dashboard();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The backend's record has to end up holding the device's FCM token.
        waitFor("the stored FCM token", () -> token.equals(backend.driver("DRV000001").optString("gcm_token")));
    }

    @Test
    public void repeatingAlarmStartsTheServiceThatPostsTheLocation() {
        dashboard();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The location alarm repeats every 120000 ms, which is two minutes.
        assertEquals(120000, alarm.getIntervalMs());
        // The alarm's PendingIntent starts a service rather than an activity or a broadcast.
        assertTrue(shadowOf(alarm.operation).isService());
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ServiceUpdateLocationDriver.class.getName(), service.getComponent().getClassName());

        // The test runs the service with the alarm's saved intent, using flags 0 and startId 1,
        // instead of waiting for the alarm to fire.
        Robolectric.buildService(ServiceUpdateLocationDriver.class, service).create().startCommand(0, 1);
        // The backend must store the position as "lat, lng", with a space after the comma.
        waitFor("the posted location", () -> "-6.91, 107.61".equals(backend.driver("DRV000001").optString("current_location")));
    }
}
