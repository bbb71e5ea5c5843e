/*
 * Checks GeneralUtils' date helpers and validators. Date strings are read as local time, and the
 * tests cover day-name formatting in Indonesian and the relative-time buckets of getTimeAgo. ago()
 * builds its input from the current clock, so each bucket is tested at a known distance from now.
 * The validators must set an error message on the EditText when a value fails.
 */
package id.co.seldalor.transport.driver.helpers.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import id.co.seldalor.transport.driver.AppTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class GeneralUtilsTest extends AppTest {

    /**
     * The offset is subtracted from the current time and formatted in the same "yyyy-MM-dd
     * HH:mm:ss" pattern that getTimeAgo parses. Precision is to the second.
     */
    private static String ago(long millis) {
        return GeneralUtils.getTimeAgo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - millis)));
    }

    @Test
    public void datesAreReadAsLocalTimeAndShownInIndonesian() {
        // Unlike ManagerUtils.convertDateToTime, the time of day is kept: the result is 08:30 on 2
        // June, month index 5.
        assertEquals(new GregorianCalendar(2025, 5, 2, 8, 30, 0).getTimeInMillis(),
                GeneralUtils.convertDateToTime("2025-06-02 08:30:00"));
        // 2 June 2025 is a Monday, hence "Senin".
        assertEquals("Senin, 02-06-2025 08:30", GeneralUtils.convertDateToHumanFormat("2025-06-02 08:30:00"));
        assertEquals("2025-06-02", GeneralUtils.TBTFormatter("2025-06-02 08:30:00"));
        assertEquals("08:30", GeneralUtils.timeFormatter("2025-06-02 08:30:00"));
    }

    @Test
    public void timeAgoBuckets() {
        long min = 60 * 1000L, hour = 60 * min;
        assertEquals("Baru saja", ago(10 * 1000L));
        // Minutes are rounded down: 90 seconds counts as 1 minute.
        assertEquals("1 menit yang lalu", ago(90 * 1000L));
        assertEquals("45 menit yang lalu", ago(45 * min));
        assertEquals("1 jam yang lalu", ago(60 * min));
        assertEquals("5 jam yang lalu", ago(5 * hour));
        // 30 hours is "kemarin" (yesterday). 100 hours is over 4 full days and under 5, so it
        // reads "4 hari".
        assertEquals("kemarin", ago(30 * hour));
        assertEquals("4 hari yang lalu", ago(100 * hour));
        // A time one hour in the future yields null.
        assertNull(ago(-hour));
    }

    @Test
    public void validatorsMarkTheField() {
        GeneralUtils u = new GeneralUtils();
        EditText et = new EditText(app);
        assertFalse(u.validateEmail(et, "budi@"));
        assertEquals("Mohon isi email Anda yang valid", et.getError().toString());
        assertFalse(u.validatePassword(et, "abc"));
        assertEquals("Password minimal 6 karakter.", et.getError().toString());
        assertFalse(u.validateName(et, "Bu"));
        assertEquals("Nama minimal 3 karakter.", et.getError().toString());
        // The same EditText is reused across validators. All three must return true for the
        // assertion to hold.
        assertTrue(u.validateEmail(et, "budi@example.com") && u.validatePassword(et, "rahasia") && u.validateName(et, "Budi"));
    }
}
