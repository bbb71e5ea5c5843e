/*
 * Starts a top-up: the driver enters an amount, "transfer" is the only method offered, and the
 * current balance is shown for reference. onCreate binds the views, fills the one-entry spinner
 * and calls getSaldo for the balance. The top-up card runs submitForm, which rejects an empty
 * amount and then applies ManagerUtils' amount and GPS checks. After that, makeTopUPRequest posts
 * the amount and method. On code 200 the new top-up's id is stored as "tp_id", which ActivityTopUp
 * later reads for confirmation, and the dashboard is opened.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.additional.Utility;
import id.co.seldalor.transport.driver.helpers.ManagerUtils;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTopUpRequest extends ParentActivity {

    private static final String TAG = ActivityTopUpRequest.class.getSimpleName();

    private Spinner spnrtransfer;
    private EditText etJumlahTopUp;
    private EditText etMetodeTopUp;

    private TextView tvSaldoSekarang;
    private TextView tvMetodeTransfer;


    /**
     * This is the only method in the spinner, so once the spinner reports its selection,
     * tvMetodeTransfer holds "transfer".
     */
    private String[] state = new String[] {"transfer"};
    private CardView BRV_TopUpDriver;
    private Utility ut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_topup_request);
        setJudul("Top Up Request");

        ut = new Utility(c);
        etJumlahTopUp = (EditText) findViewById(R.id.et_jumlah_topup);
        spnrtransfer = (Spinner) findViewById(R.id.spnr_metode);

        tvMetodeTransfer = (TextView) findViewById(R.id.tvpilih_metode_tp);

        tvSaldoSekarang = (TextView) findViewById(R.id.tv_jum_saldo_deposit);
        BRV_TopUpDriver = (CardView) findViewById(R.id.BCV_TopUp_Driver);
        BRV_TopUpDriver.setOnClickListener(BTopUP);


        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, state);
        adapter_state
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrtransfer.setAdapter(adapter_state);
        // The spinner reports its initial selection to SPNRT, which copies the text into
        // tvMetodeTransfer. submitForm reads the method from that view, not from the spinner.
        spnrtransfer.setOnItemSelectedListener(SPNRT);

        // getSaldo is called after ut and tvSaldoSekarang are assigned, because its success
        // callback uses both.
        getSaldo();

    }

    AdapterView.OnItemSelectedListener SPNRT = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

            // getSelectedItem returns the adapter's string, the same value as state[position].
            String selState = (String) spnrtransfer.getSelectedItem();
            tvMetodeTransfer.setText(selState);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };



    private void getSaldo() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Hitung Saldo ...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // This is the same endpoint and fixed query as the balance screen shown after
        // confirmation; only saldo is displayed.
        String urlgetOrder = API.TOKEN_SALDO_DRIVER+"?start=1&limit=20";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            boolean serror = response.getBoolean("error");
                            String code = response.getString("code");
                            String datao = response.getString("data");

                            if(code.equalsIgnoreCase("200")){

                                JSONObject mainObject = new JSONObject(datao);

                                String jsaldo = ut.getFormattedPrice(mainObject.getString("saldo"));
                                // This read comes before setText, so a missing or non-array
                                // "token" throws and the balance stays unwritten.
                                JSONArray ja_token = mainObject.getJSONArray("token");

                                tvSaldoSekarang.setText("Rp " + jsaldo);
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
                // Unlike the other error handlers in these screens, this one does not read the
                // response body; Volley's own error message is shown as a toast.
                Toast.makeText(ActivityTopUpRequest.this,volleyError.getMessage(),Toast.LENGTH_SHORT).show();

                progressDialog.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        // This uses the same 30 000 ms timeout and default retry and backoff as the other
        // requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(  30000,   DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT   ));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    private void submitForm() {

        // The amount is trimmed before the empty check, so an input of "   " counts as empty and
        // only the prompt is shown.
        String JUMLAHTOPUP = etJumlahTopUp.getText().toString().trim();
        String METODETOPUP = tvMetodeTransfer.getText().toString().trim();
        ManagerUtils m = new ManagerUtils();
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

        // The empty case is handled here, before validateTopUp, and shows a prompt without sending
        // anything.
        if(JUMLAHTOPUP.equals("")) {
           st.show_short("Isi Jumlah TopUP!!");
        } else {

            // The amount check runs before the GPS check, and a false result from either ends
            // submitForm with no request. The method that gets sent is whatever text
            // tvMetodeTransfer shows.
            if(!m.validateTopUp(etJumlahTopUp, JUMLAHTOPUP)) {
                return;
            }

            if(!m.cekGPSStatus(this)){
                return;
            }
            // ---- Panggil Make Request
        makeTopUPRequest(JUMLAHTOPUP, METODETOPUP);
    }
    }



    // -- FUNCT MAKE TOP UP REQUEST ------------------------//
    private void makeTopUPRequest(String jumlah, String metodetopup) {

        DriverSH dsh = DriverSH.getInstance(c);


        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Request ...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Both values are sent as JSON strings, for example
        // {"jumlah":"50000","metode_topup":"transfer"}.
        HashMap<String, String> requesttp = new HashMap<>();
        requesttp.put("jumlah", jumlah);
        requesttp.put("metode_topup", metodetopup);



        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.TOPUP_REQUEST, new JSONObject(requesttp),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            boolean serror = response.getBoolean("error");
                            String code = response.getString("code");

                            if (!serror && code.equalsIgnoreCase("200")) {

                                // The top-up object sits under data.topup. If either level is
                                // missing, the throw is only logged, so no id is saved and there
                                // is no navigation.
                                JSONObject message = response.getJSONObject("data");
                                JSONObject topup = message.getJSONObject("topup");

                                // getString turns a numeric id into text, so 17 is stored as "17".
                                // ActivityTopUp.onCreate shows this value and sends it back as
                                // topup_id.
                                DriverSH dshc = DriverSH.getInstance(c);

                                // -- MAKE SESSION TOP UP ID
                                dshc.setData("tp_id", topup.getString("id"));


                                // Navigation happens only on code 200. Other codes or the error
                                // flag show the server's message and leave the form in place.
                                aa.startForward(new Intent(ActivityTopUpRequest.this, ActivityDashboard.class));

                            } else {
                                // optString does not throw when "message" is absent.
                                st.show_short(response.optString("message"));
                            }

                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage());
                        }

                        // This runs after the try and catch, so the dialog closes on success,
                        // refusal and parse failure alike.
                        progressDialog.dismiss();

                    }
                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                        volleyError.printStackTrace();

                        JSONObject error;
                        try {
                            // Error text comes from the top-level "message". With no reply (no
                            // connection, timeout) the no-connection text is shown instead.
                            error = new JSONObject(new String(volleyError.networkResponse.data));
                            String message = error.getString("message");
                            // If there is a reply but no top-level "message", the exception is
                            // only printed and no text appears.
                            st.show(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (volleyError.networkResponse == null) {
                                st.show_short("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.");
                            }
                        }

                        // The dialog closes after either branch, so the amount can be resubmitted
                        // after an HTTP error.
                        progressDialog.dismiss();
                    }
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read when Volley sends the request, not when the request is built.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        // The request gets a 30 000 ms first timeout, with Volley's default retry count and
        // backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(  30000,   DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT   ));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }



    /**
     * Field initializers run before onCreate, so BTopUP is set when the card is wired. Each tap
     * that passes validation sends a new request, and the non-cancelable dialog stays up until a
     * callback closes it.
     */
    View.OnClickListener BTopUP = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // -- Cek Form
            submitForm();
            }

    };


}
