/*
 * Shows the driver's current balance after a top-up confirmation. onCreate sets the layout and
 * title, builds the price formatter and binds the balance view, then getSaldo sends one
 * authenticated GET through the app-wide Volley queue. The success callback reads data.saldo,
 * formats it and writes it with an "Rp " prefix. The error callback picks a message from the
 * failure. A non-cancelable progress dialog covers the request until one of the callbacks finishes
 * its JSON handling and dismisses it.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityThankYouTopUpConfirm extends ParentActivity {

    private static final String TAG = ActivityThankYouTopUpConfirm.class.getSimpleName();
    private TextView tvSaldo;
    private Utility ut;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_thankyou_topup_confirm);
        setJudul("Terima Kasih Telah Konfirmasi Top Up");

        ut = new Utility(c);
        tvSaldo = (TextView) findViewById(R.id.tv_jumlahSaldo_thank_tpconfirm);

        // getSaldo runs last because its callbacks use ut and write tvSaldo, so both must be
        // assigned before a reply can arrive.
        getSaldo();



    }



    private void getSaldo() {

        // The dialog is final so the anonymous callbacks can dismiss it, and setCancelable(false)
        // keeps it on screen until one of them does.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Request ...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // A fixed query string is appended, and only the saldo field of the reply is used.
        String urlgetOrder = API.TOKEN_SALDO_DRIVER+"?start=1&limit=20";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            boolean serror = response.getBoolean("error");
                            String code = response.getString("code");
                            // getString on an object value returns its JSON text, which is parsed
                            // again below. If "data" is absent, the JSONException jumps to the
                            // catch and the balance text stays as laid out.
                            String datao = response.getString("data");

                            // Only code "200", compared ignoring case, updates the view; any other
                            // code leaves it untouched.
                            if(code.equalsIgnoreCase("200")){

                                JSONObject mainObject = new JSONObject(datao);

                                String jsaldo = ut.getFormattedPrice(mainObject.getString("saldo"));
                                // This read comes before setText, so a reply without a "token"
                                // array throws here and the balance is never written.
                                JSONArray ja_token = mainObject.getJSONArray("token");

                                tvSaldo.setText("Rp " + jsaldo);

                            }



                        } catch (JSONException e) {
                            Log.i(TAG, e.getMessage());
                        }

                        // This runs after the catch, so a malformed reply still closes the dialog.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();

                // An error with no server response (no connection, timeout) is handled before the
                // response body is read.
                if (volleyError.networkResponse == null) {
                    String serror = "Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.";
                    st.show_short(serror);
                } else {
                    JSONObject error;
                    try {
                        // new String(byte[]) decodes the body with the platform default charset.
                        error = new JSONObject(new String(volleyError.networkResponse.data));
                        String codee = error.getString("code");
                        String datae = error.getString("data");

                        // For 406 the data field holds JSON text whose app_message is shown, and
                        // every other code gets the generic text. If the body is not JSON or lacks
                        // these keys, the exception is only printed and no message appears.
                        if (codee.equalsIgnoreCase("406")) {

                            JSONObject joError = new JSONObject(datae);
                            String app_message = joError.getString("app_message");

                            st.show_short(app_message);

                        }else{
                            st.show("ERROR");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                progressDialog.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it sends the request, so the token is read at send
                // time, not when the request is built.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        // The first attempt gets a 30 000 ms timeout, with Volley's default retry count and
        // backoff. With a multiplier of 1, a retry's timeout grows to 30 000 + 30 000 × 1 = 60 000
        // ms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(  30000,   DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT   ));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);



    }




}
