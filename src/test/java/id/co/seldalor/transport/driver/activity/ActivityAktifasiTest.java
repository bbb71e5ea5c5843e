/*
 * Tests the activation screen, where confirming a dialog charges a fee on the backend and the
 * outcome shows as the server's toast. After the history count loads, each test checks the balance
 * separately from the UI. It does this with a direct GET through ActivityDepositTest.get. The
 * cases are a paid fee, too little balance, a token that expires before the request and must be
 * refreshed, and a backend stopped after the screen loaded.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ActivityAktifasiTest extends AppTest {

    /**
     * The fee is 50,000, so DRV000001's balance, shown as Rp 220.000 in ActivityDepositTest, drops
     * to 170,000.
     */
    private static final String PAID = "Aktifasi berhasil, deposit Anda terpotong Rp 50.000";

    /**
     * Waits for the history count because it arrives from the network after the screen opens; the
     * expected text differs per driver, "1" for DRV000001 and "0" for DRV000002.
     */
    private ActivityAktifasi openWithHistory(String antarId, String password, String count) {
        login(antarId, password);
        ActivityAktifasi screen = open(ActivityAktifasi.class);
        TextView history = screen.findViewById(R.id.tv_jumlah_Aktifasi);
        waitFor("the history count", () -> history.getText().length() > 0);
        assertEquals(count, history.getText().toString());
        return screen;
    }

    /**
     * The menu button opens the confirmation dialog; it must be the latest dialog shown, so
     * nothing else may open one between these two clicks.
     */
    private static void confirm(ActivityAktifasi screen) {
        screen.findViewById(R.id.BRV_Menu_Aktifasi).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void confirmedActivationTakesTheFee() throws Exception {
        ActivityAktifasi screen = openWithHistory("DRV000001", "rahasia1", "1");
        confirm(screen);
        waitFor("the server's message", () -> PAID.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(170000, ActivityDepositTest.get(API.TOKEN_SALDO_DRIVER).getLong("saldo"));
    }

    @Test
    public void tooLittleBalanceShowsTheServersMessage() throws Exception {
        ActivityAktifasi screen = openWithHistory("DRV000002", "rahasia2", "0");
        confirm(screen);
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        // A balance of 30,000 is below the 50,000 fee, so the server refuses and the balance below
        // stays unchanged.
        assertEquals("Saldo deposit Anda Rp 30.000 tidak cukup untuk biaya aktifasi Rp 50.000", ShadowToast.getTextOfLatestToast());
        assertEquals(30000, ActivityDepositTest.get(API.TOKEN_SALDO_DRIVER).getLong("saldo"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheActivationRetried() throws Exception {
        // Only the login token gets a 1 s lifetime; the hour-long lifetime set next applies to the
        // refreshed token, so the retry succeeds.
        backend.setTokenLifetimeMillis(1000);
        login("DRV000001", "rahasia1");
        // Computed after login returns, so 1100 ms from now is surely past the token's issue time
        // plus 1000 ms.
        long expired = System.currentTimeMillis() + 1100;
        backend.setTokenLifetimeMillis(60 * 60 * 1000);
        String oldToken = DriverSH.getInstance(app).getData("token");
        ActivityAktifasi screen = open(ActivityAktifasi.class);
        // Waiting before the click makes the activation request carry the expired token.
        waitFor("the token to expire", () -> System.currentTimeMillis() > expired);
        confirm(screen);
        waitFor("the retried activation", () -> PAID.equals(ShadowToast.getTextOfLatestToast()));
        // A different stored token proves the app refreshed it rather than reusing the old one.
        assertNotEquals(oldToken, DriverSH.getInstance(app).getData("token"));
        assertEquals(170000, ActivityDepositTest.get(API.TOKEN_SALDO_DRIVER).getLong("saldo"));
    }

    @Test
    public void activationWithNoConnectionSaysSo() {
        ActivityAktifasi screen = openWithHistory("DRV000001", "rahasia1", "1");
        // Stopped only after the history count loaded, so only the activation call fails.
        backend.stop();
        confirm(screen);
        waitFor("the no-connection message",
                () -> ShadowToast.showedToast("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda."));
        // On a failed request the confirmation dialog must already be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
