/*
 * Checks that Utility formats prices with a dot as thousands separator and distances with a comma
 * decimal, and leaves a non-numeric price as it is.
 */
package id.co.seldalor.transport.driver.additional;

import static org.junit.Assert.assertEquals;

import id.co.seldalor.transport.driver.AppTest;

import org.junit.Test;

public class UtilityTest extends AppTest {

    @Test
    public void priceAndDistanceInIndonesianFormat() {
        Utility u = new Utility(app);
        assertEquals("25.000", u.getFormattedPrice("25000"));
        assertEquals("gratis", u.getFormattedPrice("gratis"));
        // "12.34" is cut to one decimal and written with a comma: "12,3".
        assertEquals("12,3", u.getFormattedDistance("12.34"));
    }
}
