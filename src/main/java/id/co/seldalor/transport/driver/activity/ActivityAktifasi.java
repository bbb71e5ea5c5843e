/*
 * Activation screen for the driver. On creation it fetches the driver's activation history and
 * shows how many entries it holds; tapping the activation menu item asks for confirmation and then
 * posts an activation request. Both requests go through the shared Volley queue and carry the
 * stored access token in their headers. A code 200 reply updates the count or shows the server's
 * message. Failures show the server's app_message or a no-connection notice, and an invalid-token
 * reply to the activation call refreshes the token and resends it.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.AppController;
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.helpers.SeldalorHelper;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAktifasi extends ParentActivity {
    private static final String TAG = ActivityAktifasi.class.getSimpleName();
    /**
     * Filled only by a successful countHistory reply, with the length of the history array as
     * text.
     */
    private TextView tvJumlahAktifasi;
    private RelativeLayout BAktifasi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_aktifasi);
        setJudul("Aktifasi");
        tvJumlahAktifasi = (TextView) findViewById(R.id.tv_jumlah_Aktifasi);
        BAktifasi =(RelativeLayout)findViewById(R.id.BRV_Menu_Aktifasi);
        BAktifasi.setOnClickListener(AKTF);
        // Runs once per creation, so the count is not reloaded after a successful activation on
        // this screen.
        countHistory();

    }
    /**
     * Click handler for the activation menu item; it only opens the confirmation dialog, and the
     * request is sent from the positive button.
     */
    View.OnClickListener AKTF = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityAktifasi.this);

            builder.setTitle("Konfirmasi Aktifasi!!");
            builder.setMessage("Fitur Aktifasi hanya untuk Pengemudi Platinum, Gold dan Silver.\nDeposit Anda akan terpotong jika melakukan aktifasi!!");
            builder.setPositiveButton("Aktifasi", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SendAktifasi();
                }
            });
            // The empty handler still lets the button close the dialog without sending anything.
            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            Dialog alertDialog = builder.create();
            // A tap outside the dialog does not dismiss it, so the driver has to pick one of the
            // two buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    };

    /**
     * Shows a blocking spinner, then queues the POST; both the success and error listeners dismiss
     * the spinner when they finish. It can call itself again after a token refresh, showing a new
     * spinner each time.
     */
    private void SendAktifasi() {
        final ProgressDialog progressDialog= new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Aktifasi ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        String urlgetOrder = API.DRIVER_AKTIFASI;
        // The body is null, so the driver is identified only through the Authorization header
        // built in getHeaders.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, urlgetOrder, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    String code = response.getString("code");
                    String datao = response.getString("data");
                    // Only code "200" gives feedback here; any other code in a successful reply
                    // shows nothing beyond closing the spinner.
                    if (code.equalsIgnoreCase("200")) {
                        String message_v = response.getString("message");
                        Toast.makeText(ActivityAktifasi.this, message_v, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Log.i(TAG, e.getMessage());
                }
                // Placed after the try/catch, so a reply with missing fields still closes the
                // spinner.
                progressDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                try {
                    // Failed replies carry a JSON body with code, data and message fields. Any
                    // error while reading it falls into the catch below, which tells the driver
                    // when there was no network response at all.
                    JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                    String codee = error.getString("code");
                    String datae = error.getString("data");
                    String sMessage = error.getString("message");
                    // The data field is itself a JSON string, so it is parsed again to reach
                    // app_message, which is shown only when the message is exactly "Validation
                    // Failed" (case ignored).
                    if (codee.equalsIgnoreCase("406")) {
                        JSONObject p = new JSONObject(datae);
                        String app_message = p.getString("app_message");
                        if (sMessage.equalsIgnoreCase("Validation Failed")) {
                            st.show_short(app_message);
                        }
                    } if (codee.equalsIgnoreCase("401")){
                        if (sMessage.equalsIgnoreCase("Driver not found. Invalid Access Token")){

                            // refresh the access token, then retry the activation
                            new SeldalorHelper(ActivityAktifasi.this,TAG).refreshToken(true, new SeldalorHelper.RTCallback() {
                                @Override
                                public void handleNewToken() {
                                    SendAktifasi();
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The catch also receives failures to parse a body that does exist; only a
                    // missing network response produces the connection message, and other failures
                    // show nothing.
                    if (volleyError.networkResponse == null) {
                        st.show_short("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.");
                    }
                }
                // Runs before any token refresh finishes, so the retried call shows its own new
                // spinner.
                progressDialog.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer "+dri.getData("token"));
                return headers;
            }
        };
        // Sets a 30 000 ms initial timeout while keeping Volley's default retry count and backoff
        // multiplier.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonRequest);

    }




    /**
     * Loads the activation history with GET and shows only its entry count. For example, a history
     * array of 3 items sets the text to "3". No progress dialog is shown, and errors never change
     * the count.
     */
    private void countHistory() {
        String urlgetOrder = API.DRIVER_AKTIFASI_HISTORY;
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray POSTv = null;
                        try {
                            boolean error = response.getBoolean("error");
                            String code = response.getString("code");
                            String datao = response.getString("data");
                            if (code.equalsIgnoreCase("200")) {
                                // As in the activation reply, data is a JSON string that holds the
                                // history array.
                                JSONObject p = new JSONObject(datao);
                                POSTv = p.getJSONArray("history");
                                int jumh = POSTv.length();
                                String jumlahaktifasi = String.valueOf(jumh);
                                tvJumlahAktifasi.setText(jumlahaktifasi);

                            }
                        } catch (JSONException e) {
                            Log.i(TAG, e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                // With no network response (no connection, timeout), the user sees the stored
                // parameter_no_connection text instead of a server message.
                if(volleyError.networkResponse == null) {
                    DriverSH ts = new DriverSH(c);
                    String serror = ts.getData("parameter_no_connection").toString();
                    st.show_short(serror);
                }else{
                    try{
                        JSONObject error = new JSONObject(new String (volleyError.networkResponse.data));
                        String codee = error.getString("code");
                        String datae = error.getString("data");
                        // A 406 reply shows the server's app_message; any other server code shows
                        // a fixed status message instead.
                        if(codee.equalsIgnoreCase("406")){
                            JSONObject p = new JSONObject(datae);
                            String app_message = p.getString("app_message");
                            st.show_short(app_message);
                        }else{
                            st.show("Tidak Bisa Mengubah Status");
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer "+dri.getData("token"));
                return headers;
            }
        };
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonRequest);
    }

}
