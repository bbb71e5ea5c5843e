/*
 * Checks that DirectionJSONParse flattens a Directions-style response. For the first route, the
 * leg's distance and duration come first, followed by the decoded points of every step in order.
 * The encode() helper produces Google's encoded-polyline strings from known coordinates. The test
 * can then compare the parser's decoded lat/lng values against those coordinates within 1e-6.
 */
package id.co.seldalor.transport.driver.kelas;

import static org.junit.Assert.assertEquals;

import id.co.seldalor.transport.driver.AppTest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class DirectionJSONParseTest extends AppTest {

    /** Google's encoded-polyline form of the given lat,lng pairs. */
    private static String encode(double... latLng) {
        StringBuilder sb = new StringBuilder();
        long last = 0, lastLng = 0;
        for (int i = 0; i < latLng.length; i++) {
            // Coordinates are scaled by 1e5 and rounded. For example, -6.917 becomes -691700.
            long v = Math.round(latLng[i] * 1e5);
            // Even indices are latitudes and odd ones longitudes. Each is stored as the difference
            // from the previous value of the same kind.
            long d = v - (i % 2 == 0 ? last : lastLng);
            if (i % 2 == 0) last = v; else lastLng = v;
            // The sign is folded into the low bit: the value is doubled, and its bits are inverted
            // when negative.
            d = d < 0 ? ~(d << 1) : d << 1;
            // The value is emitted in 5-bit chunks, low first. Each chunk except the last carries
            // the 0x20 continuation bit, and 63 is added to make it a printable character.
            for (; d >= 0x20; d >>= 5) sb.append((char) ((0x20 | (d & 0x1f)) + 63));
            sb.append((char) (d + 63));
        }
        return sb.toString();
    }

    @Test
    public void distanceDurationThenThePointsOfEachStep() throws Exception {
        // org.json accepts this lenient JSON with unquoted keys and single-quoted strings. The
        // second step's points restart from zero because encode() is called anew for it.
        JSONObject json = new JSONObject("{routes:[{legs:[{distance:{text:'3,5 km'},duration:{text:'12 menit'},steps:["
                + "{polyline:{points:'" + encode(-6.917, 107.609, -6.9051, 107.6102) + "'}},"
                + "{polyline:{points:'" + encode(-6.8915, 107.6107) + "'}}]}]}]}");
        // The parser returns one list per route, and the test reads the first.
        List<HashMap<String, String>> route = new DirectionJSONParse().parse(json).get(0);
        // There are 5 entries: distance, duration, two points from the first step and one from the
        // second.
        assertEquals(5, route.size());
        assertEquals("3,5 km", route.get(0).get("distance"));
        assertEquals("12 menit", route.get(1).get("duration"));
        double[][] want = {{-6.917, 107.609}, {-6.9051, 107.6102}, {-6.8915, 107.6107}};
        for (int i = 0; i < 3; i++) {
            assertEquals(want[i][0], Double.parseDouble(route.get(i + 2).get("lat")), 1e-6);
            assertEquals(want[i][1], Double.parseDouble(route.get(i + 2).get("lng")), 1e-6);
        }
    }
}
