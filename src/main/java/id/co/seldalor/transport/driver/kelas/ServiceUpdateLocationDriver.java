/*
 * Runs as an Android service that, on every start command, samples the current latitude and
 * longitude from a GPS_Tracker and posts them to the driver location endpoint through Volley.
 * onCreate reads the stored "token" once, and onStartCommand takes the reading and hands it to
 * UpdateLocationDriver. That method builds the JSON body, adds the authorization headers and
 * queues the request on the AppController queue. Responses and errors are only printed, and the
 * service cannot be bound.
 */
package id.co.seldalor.transport.driver.kelas;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.AppController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ServiceUpdateLocationDriver extends Service{
    /**
     * Set true in onCreate and false in onDestroy.
     */
    private boolean isRunning = false ;
    private static final String TAG = ServiceUpdateLocationDriver.class.getSimpleName();

    private Context c;
    DriverSH DSH;
    private String TOKENDRIVER;
    private GPS_Tracker gps;
    /**
     * These stay 0.0 until the first onStartCommand, so the print in onCreate shows 0.0.
     */
    double latitude,longitude;
    Geocoder geocoder;

    @Override
    public void onCreate() {
        System.out.println("SERVICE BERJALAN");
        // Service creating
        isRunning = true;
        c = this;
        DSH = DriverSH.getInstance(c);
        // Read once at creation; getHeaders reads the token again for each request, so a later
        // change is picked up there.
        TOKENDRIVER = DSH.getData("token");
        System.out.println("KEYKUR SERVICE " + (TOKENDRIVER != null));
        System.out.println("LATITUDE SERVICE "+latitude);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("LOG START COMMAND");
        // A new tracker is built on each start command, so each startService call takes a fresh
        // reading.
        gps = new GPS_Tracker(c);
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();
        geocoder = new Geocoder(this, Locale.getDefault());
        // Uses Java's double formatting, for example 1.5 and 103.8 give "1.5, 103.8".
        String locloc = latitude + ", " + longitude;
        System.out.println("LOCLOC LOC "+ locloc);
        UpdateLocationDriver(locloc);


        // START_STICKY asks the system to recreate the service after it is killed; this method
        // does not read the intent, which may then be null.
        return START_STICKY;
    }

    private void UpdateLocationDriver(String locationdr) {
        // The resulting body looks like {"latlong":"1.5, 103.8"}.
        Map dlocation = new HashMap();
        dlocation.put("latlong", locationdr);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.DRIVER_UPDATE_LOCATION,
                new JSONObject(dlocation), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("RESPONSE UPDATE LOCATION " + response);
                try {
                    // A missing or non-boolean "error" throws JSONException, which the catch only
                    // prints.
                    boolean error = response.getBoolean("error");
                    System.out.println("ERROR FALSE " + error);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();

                JSONObject error = null;
                try {
                    // On a timeout or with no connection networkResponse is null, and the
                    // resulting NullPointerException is caught below.
                    error = new JSONObject(new String(volleyError.networkResponse.data));
                    System.out.println("ERROR Response " + error);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                DriverSH driverToken = DriverSH.getInstance(c);
                // A token "abc" gives "bearer abc"; a null token gives "bearer null".
                final String authoriz = "bearer " + driverToken.getData("token");
                System.out.println("AUTHO");
                map.put("X-Authorization", "YOUR_API_KEY");
                map.put("Authorization", authoriz);

                return map;
            }
        };

        // Each attempt times out after 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
        // False when there is no active network at all.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("SERVICE ONBIND");
        // Returning null makes the service start-only; callers of bindService get no binder.
        return null;
    }



    @Override
    public void onDestroy() {
        System.out.println("SERVICE ON DESTROY");

        // Requests already added to the AppController queue are not cancelled here.
        isRunning = false;
    }
}
