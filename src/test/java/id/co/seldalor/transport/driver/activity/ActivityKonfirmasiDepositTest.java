/*
 * Tests confirming a bank-transfer top-up. openWithTopUps logs in and waits until the picked-id
 * label has text, the sign that the spinner has its list. fill types the source account number and
 * owner name and presses confirm. topUp finds a record by id in the list from
 * ActivityDepositTest.transferTopUps, so assertions read its status after the click. Tests cover
 * the full path, each field check in turn, a refusal for an already confirmed top-up,
 * ActivityTopUp on the same layout, and a 200 reply whose body reports an error.
 */
package id.co.seldalor.transport.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.AppTest;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ActivityKonfirmasiDepositTest extends AppTest {

    private ActivityKonfirmasiDeposit openWithTopUps() {
        login("DRV000001", "rahasia1");
        ActivityKonfirmasiDeposit screen = open(ActivityKonfirmasiDeposit.class);
        TextView picked = screen.findViewById(R.id.tvid_RTP);
        // A non-empty label is taken as the sign the list has loaded, since each test below needs
        // the spinner filled and a top-up picked.
        waitFor("the top-ups", () -> picked.getText().length() > 0);
        return screen;
    }

    /**
     * fill also presses confirm, so each call is one whole submission attempt with the date field
     * left as it already is.
     */
    private static void fill(Activity screen, String rekening, String nama) {
        ((EditText) screen.findViewById(R.id.et_no_rekening_dari_tp)).setText(rekening);
        ((EditText) screen.findViewById(R.id.ET_NM_Pemilik_Rekening)).setText(nama);
        screen.findViewById(R.id.BCV_TP_Confirm).performClick();
    }

    /**
     * Renders the spinner's own row view for that position and flattens its text with texts, so a
     * row compares as newline-terminated pieces.
     */
    private static String row(Spinner spinner, int position) {
        return texts(spinner.getAdapter().getView(position, null, spinner));
    }

    /**
     * Returns null when no record has the id, so a wrong id makes the caller's getString fail with
     * an exception instead of a quiet mismatch.
     */
    private static JSONObject topUp(String id) throws Exception {
        JSONArray all = ActivityDepositTest.transferTopUps();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void pickedTopUpIsConfirmed() throws Exception {
        ActivityKonfirmasiDeposit screen = openWithTopUps();
        Spinner spinner = screen.findViewById(R.id.spnr_idlisttopup);
        // Five rows, with the first one preselected: row 0 shows id, amount and status, while row
        // 2 renders only its id.
        assertEquals(5, spinner.getAdapter().getCount());
        assertEquals("6\nRp 25.000\npending\n", row(spinner, 0));
        assertEquals("4\n", row(spinner, 2));
        assertEquals("6", ((TextView) screen.findViewById(R.id.tvid_RTP)).getText().toString());

        // The click opens a DatePickerDialog; executePendingTransactions forces its fragment
        // commit so findFragmentByTag finds it right away.
        screen.findViewById(R.id.et_tanggal_tp).performClick();
        screen.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        assertTrue(picker.isAdded());
        // onDateSet is called directly instead of tapping the picker; a month argument of 5
        // appears as 6, so the screen adds one to the zero-based month and pads neither month nor
        // day.
        screen.onDateSet(picker, 2025, 5, 1);
        assertEquals("2025-6-1", ((EditText) screen.findViewById(R.id.et_tanggal_tp)).getText().toString());

        // The owner name is typed in lower case and found upper case on the record, so it is
        // uppercased on the way there.
        fill(screen, "0123456701", "budi santoso");
        assertEquals(ActivityThankYouTopUpConfirm.class.getName(), started(screen).getComponent().getClassName());
        JSONObject confirmed = topUp("6");
        assertEquals("confirmed", confirmed.getString("status"));
        assertEquals("BUDI SANTOSO", confirmed.getString("rekening_nama_dari"));
        assertEquals("0123456701", confirmed.getString("rekening_dari"));
    }

    @Test
    public void badAccountOrDateSendsNothing() throws Exception {
        ActivityKonfirmasiDeposit screen = openWithTopUps();
        EditText rekening = screen.findViewById(R.id.et_no_rekening_dari_tp);
        EditText nama = screen.findViewById(R.id.ET_NM_Pemilik_Rekening);
        // Each fill is one attempt, and the errors appear in a fixed order: empty account, under
        // 10 digits, over 15 digits, then the date, then the name; the date is only flagged once
        // the account is valid.
        fill(screen, "", "BUDI SANTOSO");
        assertEquals("Mohon Isi Nomer Rekening", rekening.getError().toString());
        fill(screen, "123456789", "BUDI SANTOSO");
        assertEquals("Jumlah Nomer Rekening Kurang dari 10 Digit!", rekening.getError().toString());
        fill(screen, "1234567890123456", "BUDI SANTOSO");
        assertEquals("Jumlah Nomer Rekening Lebih dari 15 Digit!", rekening.getError().toString());
        fill(screen, "0123456701", "BUDI SANTOSO");
        assertEquals("Mohon Isi Tanggal", ((EditText) screen.findViewById(R.id.et_tanggal_tp)).getError().toString());
        // A null dialog is enough to fill the date field, which lets the name checks below be
        // reached.
        screen.onDateSet(null, 2025, 5, 1);
        fill(screen, "0123456701", "");
        assertEquals("Mohon Isi Nama Pemilik Rekening", nama.getError().toString());
        // A one-word name is refused where the two-word name in the other tests passes.
        fill(screen, "0123456701", "BUDI");
        assertEquals("Pastikan Nama Anda Benar!", nama.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Status still pending shows that none of the invalid attempts confirmed the top-up.
        assertEquals("pending", topUp("6").getString("status"));
    }

    @Test
    public void alreadyConfirmedTopUpShowsTheServersMessage() throws Exception {
        ActivityKonfirmasiDeposit screen = openWithTopUps();
        ((Spinner) screen.findViewById(R.id.spnr_idlisttopup)).setSelection(2);
        // Waiting for the label to read 4 before submitting makes the confirmation go out for row
        // 2's top-up, not the preselected one.
        TextView picked = screen.findViewById(R.id.tvid_RTP);
        waitFor("the pick", () -> picked.getText().toString().equals("4"));
        screen.onDateSet(null, 2025, 5, 1);
        fill(screen, "0123456701", "BUDI SANTOSO");
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        // The already-confirmed refusal is the server's text, so it is waited for and then matched
        // exactly, with no screen started.
        assertEquals("Top up ini sudah berstatus confirmed, tidak bisa dikonfirmasi", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** ActivityTopUp confirms the top-up stored by the request on the same layout. */
    @Test
    public void topUpScreenConfirmsTheStoredTopUp() throws Exception {
        login("DRV000001", "rahasia1");
        // ActivityTopUp takes its top-up id from the stored tp_id value rather than a spinner, so
        // it is set before the screen opens.
        DriverSH.getInstance(app).setData("tp_id", "6");
        ActivityTopUp screen = open(ActivityTopUp.class);
        assertEquals("6", ((TextView) screen.findViewById(R.id.tvid_RTP)).getText().toString());
        fill(screen, "0123456701", "budi santoso");
        // Unlike the confirmation screen, a success here leads to the dashboard.
        assertEquals(ActivityDashboard.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("confirmed", topUp("6").getString("status"));
        assertEquals("BUDI SANTOSO", topUp("6").getString("rekening_nama_dari"));
    }

    @Test
    public void confirmationRejectedInASuccessfulReplyIsShownAsRejected() throws Exception {
        login("DRV000001", "rahasia1");
        // Every request, including anything the screens load when they open, gets this 200 reply
        // carrying an error flag; both screens must show its message and stay.
        answerEveryRequest(200, "{\"error\":true,\"code\":406,\"message\":\"Konfirmasi ditolak\"}");
        ActivityKonfirmasiDeposit konfirmasi = open(ActivityKonfirmasiDeposit.class);
        konfirmasi.onDateSet(null, 2025, 5, 1);
        fill(konfirmasi, "0123456701", "BUDI SANTOSO");
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Konfirmasi ditolak", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(konfirmasi).getNextStartedActivity());

        // Reset so the second wait sees only the toast raised by ActivityTopUp.
        ShadowToast.reset();
        ActivityTopUp topUp = open(ActivityTopUp.class);
        fill(topUp, "0123456701", "BUDI SANTOSO");
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Konfirmasi ditolak", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(topUp).getNextStartedActivity());
    }
}
