/*
 * Shows the splash layout, queues a promo lookup and, on a timer thread, picks the next screen
 * four seconds later. ShowPromo only queues a Volley GET; its callbacks write the "promo_ada" flag
 * into DriverSH, and the timer thread reads that same flag after its sleep. So the route depends
 * on whether the reply landed within those four seconds. When the device is online, SessionChecker
 * state is reset before the timer starts.
 */
package id.co.seldalor.transport.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.AppController;
import id.co.seldalor.transport.driver.additional.CekInternet;
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.additional.SessionChecker;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen: queues the promo lookup, then after a 4-second delay routes by the stored
 * "promo_ada" flag to the promo screen, otherwise to the dashboard or login screen.
 */
public class ActivitySplashscreen extends ParentActivity {

    private static final String TAG = ActivitySplashscreen.class.getSimpleName();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        // Final so the anonymous timer thread can read the same DriverSH instance after its sleep.
        final DriverSH DSH = DriverSH.getInstance(c);
        // Runs before ShowPromo, which reads an API constant for its URL.
        API.setAPI(this);
        // Returns at once; the flag it sets is written later, on the Volley response.
        ShowPromo();
        // Session-check values are reset only when online; offline launches keep whatever
        // SessionChecker already holds.
        if(new CekInternet(c).isOnline()){
            SessionChecker svn = new SessionChecker(c);
            svn.setIsSudahNgeCekSession(false);
            svn.setLastTimeCheck(0);
            svn.setIsVersiTerbaru(true);
            svn.setMustUpdate(false);
            svn.setSessionStatus("on");
        }
        // A separate thread so the sleep does not block onCreate or the UI thread.
        Thread logoTimer = new Thread() {
            public void run() {
                try {
                    sleep(4000);
                } catch (InterruptedException e) {
                    Log.d("Exception","Exception"+e);
                } finally {
                    // In finally so routing still runs if the sleep is interrupted. "ada" opens the
                    // promo; "tidak", or no flag yet (the promo request has not answered), opens
                    // the dashboard or login.
                    if(DSH.getData("promo_ada").equalsIgnoreCase("ada")){
                        aa.startForward(new Intent(ActivitySplashscreen.this, ActivityPromo.class));
                    }else{
                        if(DriverSH.getInstance(c).isLogin())
                            aa.startForward(new Intent(ActivitySplashscreen.this, ActivityDashboard.class));
                        else
                            aa.startForward(new Intent(ActivitySplashscreen.this, ActivityLogin.class));
                    }
                }
                // Closes the splash after routing, so back from the next screen does not return
                // here.
                finish();
            }
        };
        logoTimer.start();
    }
    private void ShowPromo() {
        final DriverSH DSH = DriverSH.getInstance(c);
        String urlgetOrder = API.POST_DETAIL_PROMO_DRIVER;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The value is discarded; a missing or non-boolean "error" key throws
                            // and skips the rest, leaving the flag untouched.
                            response.getBoolean("error");
                            String code = response.getString("code");
                            String datao = response.getString("data");
                            // Only code "200" (any case) sets the flag; any other code leaves it
                            // as it was.
                            if (code.equalsIgnoreCase("200")) {
                                // Stored before the post is parsed, so a later parse failure does
                                // not undo it.
                                DSH.setData("promo_ada","ada");
                                JSONObject mainObject = new JSONObject(datao);
                                String POSTv = mainObject.getString("post");
                                JSONObject datapost = new JSONObject(POSTv);
                                datapost.getString("judul");
                                datapost.getString("kontent");
                                datapost.getString("foto");
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                // Any request failure, including a timeout, sends the timer to the dashboard or
                // login.
                DSH.setData("promo_ada","tidak");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        // 30-second initial timeout with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
