/*
 * parse goes through routes, then legs, then steps. It decodes each step's polyline with
 * decodePoly and appends the points to one flat list per route. Distance and duration are added
 * first, so readers find them at indexes 0 and 1. A missing key anywhere throws JSONException.
 */
package id.co.seldalor.transport.driver.kelas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Directions response into routes. Each route is a list whose entry 0 is
 * {"distance": text} and entry 1 {"duration": text} (of its first leg), followed by one
 * {"lat", "lng"} per point of its steps' polylines, in order.
 */
public class DirectionJSONParse {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<>();
            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject leg = jLegs.getJSONObject(j);
                // Only the first leg adds distance and duration; later legs add only points, so a
                // route with several legs still has exactly two header entries.
                if (j == 0) {
                    path.add(entry("distance", leg.getJSONObject("distance").getString("text")));
                    path.add(entry("duration", leg.getJSONObject("duration").getString("text")));
                }
                JSONArray jSteps = leg.getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (double[] point : decodePoly(polyline)) {
                        HashMap<String, String> hm = entry("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        path.add(hm);
                    }
                }
            }
            // A route with no legs gives an empty list, with no header entries.
            routes.add(path);
        }
        return routes;
    }

    /**
     * Builds a map with a single key, which is the shape of every list entry.
     */
    private HashMap<String, String> entry(String key, String value) {
        HashMap<String, String> hm = new HashMap<>();
        hm.put(key, value);
        return hm;
    }

    /**
     * Decodes an encoded polyline (5-bit chunks, offset 63, zig-zag signed, 1e-5 degrees) into
     * lat/lng pairs.
     */
    private List<double[]> decodePoly(String encoded) {
        List<double[]> poly = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each pass reads one latitude delta and then one longitude delta, so the string has to
        // hold complete pairs.
        while (index < encoded.length()) {
            int[] result = new int[2];
            for (int n = 0; n < 2; n++) {
                int b, shift = 0, value = 0;
                do {
                    // Subtracting 63 turns each character into a 5-bit chunk plus a continuation
                    // bit, 0x20, which the loop condition tests.
                    b = encoded.charAt(index++) - 63;
                    // Chunks arrive least significant first, so each chunk is shifted 5 bits
                    // further than the one before.
                    value |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag decoding: the low bit marks a negative value. For example, value 3 gives
                // ~(1) = -2, and value 4 gives 2.
                result[n] = ((value & 1) != 0) ? ~(value >> 1) : (value >> 1);
            }
            // The numbers are deltas from the previous point, in units of 1e-5 degrees, so they
            // are added to running totals.
            lat += result[0];
            lng += result[1];
            // For example, a running latitude of 3850000 becomes 38.5 degrees.
            poly.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return poly;
    }
}
