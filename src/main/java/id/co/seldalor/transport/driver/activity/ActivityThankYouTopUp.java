/*
 * Shows the driver's balance after a top-up and offers a shortcut to deposit confirmation.
 * onCreate wires the views and calls getSaldo, which queues one Volley GET while a blocking
 * progress dialog is shown. The success callback formats the "saldo" value into the balance text;
 * the error callback shows a connection or server message. The dialog is dismissed in both
 * callbacks.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import id.co.seldalor.transport.driver.additional.Utility;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityThankYouTopUp extends ParentActivity {
    private static final String TAG = ActivityThankYouTopUp.class.getSimpleName();
    /**
     * Tapping it opens ActivityKonfirmasiDeposit and finishes this screen, so back does not return
     * here.
     */
    private RelativeLayout bMenuKonfirmasi;
    private TextView tvSaldo;
    /**
     * Created in onCreate before getSaldo, because the success callback formats the balance with
     * it.
     */
    private Utility ut;

    View.OnClickListener MNFRS = new View.OnClickListener() {
        public void onClick(View v) {
            aa.startForwardAndFinish(new Intent(ActivityThankYouTopUp.this, ActivityKonfirmasiDeposit.class));
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_thankyou_topup);
        setJudul("Terima Kasih");

        ut = new Utility(c);
        // Looked up before getSaldo is called, since the callback writes into it.
        tvSaldo = (TextView)findViewById(R.id.tv_jumlahSaldo);
        bMenuKonfirmasi = (RelativeLayout)findViewById(R.id.BRV_Menu_Konfirmasi);
        bMenuKonfirmasi.setOnClickListener(MNFRS);
        getSaldo();
    }

    /**
     * The dialog is not cancelable; it closes only when one of the two callbacks runs.
     */
    private void getSaldo() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Request ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Asks for the first page of up to 20 entries; only "saldo" is shown from the reply.
        String urlgetOrder = API.TOKEN_SALDO_DRIVER + "?start=1&limit=20";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Result unused; a missing "error" key throws and the balance text
                            // stays unchanged.
                            response.getBoolean("error");
                            String code = response.getString("code");
                            String datao = response.getString("data");
                            // Any code other than "200" leaves the balance text as laid out.
                            if (code.equalsIgnoreCase("200")) {
                                JSONObject mainObject = new JSONObject(datao);
                                // The raw saldo string is passed through Utility.getFormattedPrice
                                // before display.
                                String jsaldo = ut.getFormattedPrice(mainObject.getString("saldo"));
                                // Read and discarded; a missing "token" array still throws and
                                // skips setting the balance.
                                mainObject.getJSONArray("token");

                                // Prefixed with "Rp " and the formatted amount.
                                tvSaldo.setText("Rp " + jsaldo);
                            }
                        } catch (JSONException e) {
                            // Parse failures are only logged; the user sees no message.
                            Log.i(TAG, e.getMessage());
                        }
                        // After the catch, so the dialog closes whether or not the body parsed.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                // No network response means the request never got a reply, so a fixed
                // no-connection message is shown.
                if(volleyError.networkResponse == null){
                    String serror = "Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.";
                    st.show_short(serror);
                } else {
                    try {
                        // Errors with no reply (no connection, timeout) were handled above; a body
                        // that fails to parse is only logged, and the dialog below still closes.
                        JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                        String codee = error.getString("code");
                        String datae = error.getString("data");
                        // Code "406" shows the server's app_message from inside "data"; any other
                        // code shows a generic "ERROR".
                        if (codee.equalsIgnoreCase("406")) {
                            JSONObject dataobjecte = new JSONObject(datae);
                            String app_message = dataobjecte.getString("app_message");
                            st.show_short(app_message);
                        } else {
                            st.show("ERROR");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every error path, including a body that failed to parse.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built at send time with a fixed X-Authorization value and the
                // currently stored token.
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
