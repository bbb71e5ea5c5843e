/*
 * Tests the deposit top-up screens against the backend. Each test logs in as DRV000001, waits for
 * the balance, then submits an amount. Results are checked in the UI (toast, field error, dialog,
 * next screen) and on the server. The server side is read through get, a direct GET with the
 * stored token that other tests in the package reuse. Bad amounts and a disabled network provider
 * must stop before any request, which an unchanged top-up count shows.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityDepositTest extends AppTest {

    /** The "data" of a GET on the backend with the stored driver's token. */
    static JSONObject get(String url) throws Exception {
        // A plain HttpURLConnection, not Volley, so the call runs on the test thread;
        // getInputStream throws IOException on an error status, which fails the test.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Uses the token that login stored in DriverSH, so a test must log in before calling this.
        con.setRequestProperty("Authorization", "bearer " + DriverSH.getInstance(RuntimeEnvironment.getApplication()).getData("token"));
        try (InputStream in = con.getInputStream()) {
            // The body must be a JSON object with a "data" object, or getJSONObject throws
            // JSONException.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    static JSONArray transferTopUps() throws Exception {
        // Only transfer top-ups are listed; the tests read index 0 as the one just made.
        return get(API.TOPUP_LIST + "?metode=transfer").getJSONArray("list_topup");
    }

    private ActivityDeposit openWithBalance() {
        return openWithBalance(ActivityDeposit.class);
    }

    /**
     * Generic so ActivityTopUpRequest, which uses the same view ids, opens the same way.
     */
    private <T extends Activity> T openWithBalance(Class<T> screenClass) {
        login("DRV000001", "rahasia1");
        T screen = open(screenClass);
        TextView saldo = screen.findViewById(R.id.tv_jum_saldo_deposit);
        waitFor("the balance", () -> saldo.getText().length() > 0);
        // 220,000 is DRV000001's starting balance, shown with dots as thousand separators.
        assertEquals("Rp 220.000", saldo.getText().toString());
        return screen;
    }

    /**
     * Validation runs on the button click, so the field must be set first.
     */
    private void submit(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.et_jumlah_topup)).setText(amount);
        screen.findViewById(R.id.BCV_TopUp_Driver).performClick();
    }

    @Test
    public void goodAmountRequestsATopUpStoresItsIdAndThanks() throws Exception {
        ActivityDeposit screen = openWithBalance();
        submit(screen, "50000");
        assertEquals(ActivityThankYouTopUp.class.getName(), started(screen).getComponent().getClassName());
        JSONObject newest = transferTopUps().getJSONObject(0);
        assertEquals("50000", newest.getString("jumlah"));
        assertEquals("pending", newest.getString("status"));
        // The screen stores the server's top-up id as tp_id, and it must match the newest record.
        assertEquals(newest.getString("id"), DriverSH.getInstance(app).getData("tp_id"));
        // The screen finishes itself after starting the thank-you screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void badAmountsAndGpsOffSendNothing() throws Exception {
        ActivityDeposit screen = openWithBalance();
        EditText amount = screen.findViewById(R.id.et_jumlah_topup);
        int before = transferTopUps().length();
        // The number of dialogs shown so far, so any dialog the bad amounts open would show as an
        // increase.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Empty input gives a toast; 9999 is below the 10,000 minimum and 10,000,001 above the
        // 10,000,000 maximum, both giving field errors; none of them opens a dialog.
        submit(screen, "");
        assertEquals("Isi Jumlah TopUP!!", ShadowToast.getTextOfLatestToast());
        submit(screen, "9999");
        assertEquals("Nominal minimal 10 Ribu.", amount.getError().toString());
        submit(screen, "10000001");
        assertEquals("Nominal maximal 10 Juta.", amount.getError().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // Only the network provider is turned off while GPS stays on, and this alone brings up the
        // GPS dialog.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        submit(screen, "50000");
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        android.support.v7.app.AlertDialog gps = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Mohon Untuk Menyalakan GPS!!", ((TextView) gps.findViewById(android.R.id.message)).getText().toString());

        // Neither the validation errors nor the GPS dialog starts a screen or creates a top-up on
        // the server.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(before, transferTopUps().length());
    }

    @Test
    public void requestWithoutNetworkSaysSo() {
        ActivityDeposit screen = openWithBalance();
        // Stopped after the balance loaded, so only the top-up request fails.
        backend.stop();
        submit(screen, "50000");
        waitFor("a message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** ActivityTopUpRequest, on the same layout, requests a top-up and stores its id. */
    @Test
    public void topUpRequestScreenRequestsATopUp() throws Exception {
        ActivityTopUpRequest screen = openWithBalance(ActivityTopUpRequest.class);
        submit(screen, "50000");
        // Unlike ActivityDeposit, this screen goes to the dashboard instead of the thank-you
        // screen.
        assertEquals(ActivityDashboard.class.getName(), started(screen).getComponent().getClassName());
        JSONObject newest = transferTopUps().getJSONObject(0);
        assertEquals("50000", newest.getString("jumlah"));
        assertEquals(newest.getString("id"), DriverSH.getInstance(app).getData("tp_id"));
    }
}
