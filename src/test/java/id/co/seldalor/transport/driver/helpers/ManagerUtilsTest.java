/*
 * Checks ManagerUtils' date conversions and its field validators. Each validator takes an EditText
 * and a value, returns whether the value passes, and sets an error message on the field when it
 * fails. The error() helper runs a validator on a new EditText and checks that the returned
 * boolean agrees with whether an error was set. It returns the message text, or null when the
 * value passes.
 */
package id.co.seldalor.transport.driver.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import id.co.seldalor.transport.driver.AppTest;

import java.util.GregorianCalendar;

import org.junit.Test;

public class ManagerUtilsTest extends AppTest {

    private final ManagerUtils m = new ManagerUtils();

    /** The message a failing validator puts on the field, or null when it passes. */
    private interface Rule { boolean check(EditText et, String value); }

    /**
     * A fresh EditText per call keeps an error from an earlier check from leaking into this one.
     */
    private String error(Rule rule, String value) {
        EditText et = new EditText(app);
        boolean ok = rule.check(et, value);
        assertEquals(ok, et.getError() == null);
        return ok ? null : et.getError().toString();
    }

    @Test
    public void datesAreReadUpToTheDay() {
        // The month argument is zero-based, so 5 is June. The expected value is midnight, which
        // shows that convertDateToTime drops the 08:30 time part.
        assertEquals(new GregorianCalendar(2025, 5, 2).getTimeInMillis(), ManagerUtils.convertDateToTime("2025-06-02 08:30:00"));
        // The month name depends on the default locale, so any run of letters is accepted between
        // day and year.
        assertTrue(ManagerUtils.convertDateToString("2025-06-02").matches("02 \\p{L}+ 2025"));
    }

    @Test
    public void idAndPassword() {
        assertEquals("Mohon isi Id Anda!", error(m::validateID, ""));
        // The minimum is 9 characters. "DRV00001" has 8 and fails, while "DRV000001" passes.
        assertEquals("Nama minimal 9 karakter.", error(m::validateID, "DRV00001"));
        assertEquals(null, error(m::validateID, "DRV000001"));
        assertEquals("Mohon isi password Anda!", error(m::validatePassword, ""));
        assertEquals("Password minimal 6 karakter.", error(m::validatePassword, "12345"));
        assertEquals(null, error(m::validatePassword, "123456"));
    }

    @Test
    public void topUpBounds() {
        assertEquals("Mohon isi TopUp Anda!", error(m::validateTopUp, ""));
        assertEquals("Nominal minimal 10 Ribu.", error(m::validateTopUp, "9999"));
        // A leading zero does not help: "09999" is still read as 9999, below 10,000.
        assertEquals("Nominal minimal 10 Ribu.", error(m::validateTopUp, "09999"));
        assertEquals(null, error(m::validateTopUp, "10000"));
        // Both bounds are inclusive: 10,000 and 10,000,000 pass, and 10,000,001 fails.
        assertEquals(null, error(m::validateTopUp, "10000000"));
        assertEquals("Nominal maximal 10 Juta.", error(m::validateTopUp, "10000001"));
    }

    @Test
    public void accountAndDate() {
        assertEquals("Mohon Isi Nomer Rekening", error(m::validateNoRekening, ""));
        // Account numbers must have 10 to 15 digits. 9 digits and 16 digits fail with different
        // messages.
        assertEquals("Jumlah Nomer Rekening Kurang dari 10 Digit!", error(m::validateNoRekening, "123456789"));
        assertEquals("Jumlah Nomer Rekening Lebih dari 15 Digit!", error(m::validateNoRekening, "1234567890123456"));
        assertEquals(null, error(m::validateNoRekening, "1234567890"));
        assertEquals("Mohon Isi Nama Pemilik Rekening", error(m::validateNamaRekening, ""));
        // A single-word owner name fails, and a two-word name passes.
        assertEquals("Pastikan Nama Anda Benar!", error(m::validateNamaRekening, "Budi"));
        assertEquals(null, error(m::validateNamaRekening, "Budi Santoso"));
        assertEquals("Mohon Isi Tanggal", error(m::validateTanggal, ""));
        // A date that still has a time part is rejected, and only a bare yyyy-MM-dd passes.
        assertEquals("Error!", error(m::validateTanggal, "2025-06-02 08:30:00"));
        assertEquals(null, error(m::validateTanggal, "2025-06-02"));
    }

    @Test
    public void emailAndPhone() {
        assertEquals("Mohon isi email Anda", error(m::validateEmail, ""));
        assertEquals("Mohon isi email Anda yang valid", error(m::validateEmail, "budi@"));
        assertEquals(null, error(m::validateEmail, "budi@example.com"));
        assertEquals("Mohon isi No HP Anda!", error(m::validateNohp, ""));
        // Only emptiness is checked for the phone number, so a 4-digit "0812" passes.
        assertEquals(null, error(m::validateNohp, "0812"));
    }
}
