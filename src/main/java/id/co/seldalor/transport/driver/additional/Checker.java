/*
 * cekSession sends one GET to DRIVER_PROFILE with the stored bearer token and records the outcome
 * in SessionChecker through catat. A 401 then opens the session-ended dialog. The close listener
 * is read only when OK is clicked, so it can be set before or after cekSession.
 */
package id.co.seldalor.transport.driver.additional;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import id.co.seldalor.transport.driver.activity.ActivityLogin;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checks once per start (until the splash screen resets SessionChecker) whether the stored token
 * still stands. A 401 from DRIVER_PROFILE ends the session: a dialog sends the driver to the
 * login screen and calls onClose.
 */
public class Checker {

    public interface OnCloseClickListener {
        void onClose();
    }

    private Activity a;
    private OnCloseClickListener onCloseClickListener;

    public Checker(Activity a) {
        this.a = a;
    }

    public void setOnCloseClickListener(OnCloseClickListener listener) {
        onCloseClickListener = listener;
    }

    public void cekSession() {
        final SessionChecker svn = new SessionChecker(a);
        // The flag is kept in preferences, so a check recorded by any screen skips the request
        // here.
        if (svn.isSudahNgeCekSession()) {
            return;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.DRIVER_PROFILE, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The token was accepted, so the session is recorded as "on".
                        catat(svn, "on");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only a 401 ends the session; without an answer the check runs again next time.
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 401) {
                    // The status is recorded as "off" before the dialog is shown, so the flag is
                    // set even if the dialog is skipped.
                    catat(svn, "off");
                    showSessionEnded();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + DriverSH.getInstance(a).getData("token"));
                return map;
            }
        };
        // Allows 30 seconds per try, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Marks the check as done and stores the time in milliseconds since the epoch and the status
     * "on" or "off". Each setter commits on its own, so these are three separate writes.
     */
    private void catat(SessionChecker svn, String status) {
        svn.setIsSudahNgeCekSession(true);
        svn.setLastTimeCheck(System.currentTimeMillis());
        svn.setSessionStatus(status);
    }

    private void showSessionEnded() {
        // No dialog is shown on a screen that is closing, but the session stays recorded as off.
        if (a.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(a)
                .setTitle("Sesi Berakhir")
                .setMessage("Sesi Anda telah berakhir. Silakan masuk kembali.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored driver is cleared before the login screen starts. This method
                        // does not finish the activity itself; a caller that wants that can do it
                        // in onClose.
                        DriverSH.getInstance(a).clear();
                        a.startActivity(new Intent(a, ActivityLogin.class));
                        if (onCloseClickListener != null) {
                            onCloseClickListener.onClose();
                        }
                    }
                })
                .show();
    }
}
