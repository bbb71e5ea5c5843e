/*
 * Renews the session token kept in DriverSH. refreshToken POSTs the stored "token" value as JSON
 * to API.DRIVER_REFRESH_TOKEN through the shared AppController queue. On a code 200 reply,
 * newToken from the data object overwrites the stored token and the RTCallback is told. Errors and
 * other codes only close the optional progress dialog, so the callback fires on success alone.
 */
package id.co.seldalor.transport.driver.helpers;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.AppController;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeldalorHelper {
    private Context context;
    /**
     * This field is replaced on every refreshToken call, so if two refreshes overlap, both
     * responses notify the latest callback.
     */
    private RTCallback mRtCallback;
    private String TAG;

    public SeldalorHelper(Context context, String TAG) {
        this.context = context;
        this.TAG = TAG;
    }

    public void refreshToken(final boolean showLoading, RTCallback rtCallback) {
        mRtCallback = rtCallback;
        final DriverSH DSH = new DriverSH(context);
        // The dialog is always created, but it is shown and dismissed only when showLoading is
        // set.
        final ProgressDialog progressDialog = new ProgressDialog(context);

        if(showLoading) {
            progressDialog.setMessage("Memperbarui sesi...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("token", DSH.getData("token"));

        // Membuat request baru ke Volley
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.DRIVER_REFRESH_TOKEN,
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a body code of 200 counts as success; other codes fall through with no
                    // callback.
                    if(response.getInt("code") == 200) {
                        String newToken = response.getJSONObject("data").getString("newToken");
                        DSH.setData("token", newToken);
                        mRtCallback.handleNewToken();
                    }
                } catch (JSONException e) {}

                // This runs after the try block, so the dialog also closes when the body lacks
                // code or data.newToken.
                if(showLoading)
                    progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the stored token is kept and the
                // callback is not called.
                VolleyLog.d(TAG, " Error : " + error.getMessage());
                error.printStackTrace();

                if(showLoading)
                    progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Every refresh request carries this fixed X-Authorization header in addition to
                // the JSON body.
                params.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                return params;
            }
        };

        // Mengirim nilai timeout request
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Memasukkan request ke dalam antrian
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Called once per successful refresh, after the new token has been saved.
     */
    public interface RTCallback {
        void handleNewToken();
    }
}
