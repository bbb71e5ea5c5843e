/*
 * Shows the driver's current balance and sends a deposit (top-up) request for an entered amount.
 * onCreate wires the amount field, the one-entry method spinner and the submit card, then calls
 * getSaldo, which GETs the balance and writes it formatted into the balance text. Tapping the card
 * runs submitForm, which calls makeTopUPRequest only after its checks pass; that request POSTs the
 * amount and the method text. On success the returned top-up id is stored in DriverSH under
 * "tp_id" and the thank-you screen replaces this one. An invalid-token reply refreshes the token
 * and resends, using the JUMLAHTOPUP and METODETOPUP fields that submitForm last set.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import id.co.seldalor.transport.driver.helpers.SeldalorHelper;
import id.co.seldalor.transport.driver.helpers.ManagerUtils;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDeposit extends ParentActivity {

    private static final String TAG = ActivityDeposit.class.getSimpleName();
    private TextView tvMetodeTransfer;
    private Utility utility;
    private TextView tvSaldoSekarang;
    private CardView BCV_TopUpDriver;
    private EditText etJumlahTopUp;
    private EditText etMetodeTopUp;
    private Spinner spnrmetode;
    private RelativeLayout BRV_TopUpDriver;
    /**
     * Last submitted amount and method, kept in fields so the retry after a token refresh can
     * resend the same values without reading the views again.
     */
    private String JUMLAHTOPUP;
    private String METODETOPUP;
    /**
     * Sole spinner entry; because the spinner copies its selection into tvMetodeTransfer, this
     * text is what is sent as "metode_topup".
     */
    private String state[] = {"transfer"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_topup_request);
        setJudul("Deposit");
        // Used only to format the balance returned by getSaldo.
        utility = new Utility(c);

        etJumlahTopUp=(EditText)findViewById(R.id.et_jumlah_topup);
        spnrmetode = (Spinner) findViewById(R.id.spnr_metode);
        tvMetodeTransfer=(TextView) findViewById(R.id.tvpilih_metode_tp);
        BCV_TopUpDriver=(CardView) findViewById(R.id.BCV_TopUp_Driver);
        tvSaldoSekarang=(TextView) findViewById(R.id.tv_jum_saldo_deposit);

        // The card acts as the submit button; the RelativeLayout field BRV_TopUpDriver is never
        // looked up here.
        BCV_TopUpDriver.setOnClickListener(BTopUP);

        ArrayAdapter<String> adapter_state = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, state);
        adapter_state
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrmetode.setAdapter(adapter_state);

        spnrmetode.setOnItemSelectedListener(SPNRT);
        // The balance is fetched once per creation, so it shows the value at screen open, not
        // after a top-up.
        getSaldo();
    }
    /**
     * Copies the chosen entry's text into tvMetodeTransfer, which submitForm reads as the method;
     * a Spinner normally reports its initial selection too, so the text is filled before any tap.
     */
    AdapterView.OnItemSelectedListener SPNRT=new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selState = (String) spnrmetode.getSelectedItem();
            tvMetodeTransfer.setText(selState);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    View.OnClickListener BTopUP=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitForm();
        }
    };

    /**
     * Reads both inputs trimmed, so an amount of only spaces counts as empty and shows a short
     * toast without sending. Otherwise validateTopUp runs first and, through &&, cekGPSStatus only
     * if it passed; the request goes out only when both return true.
     */
    private void submitForm(){
        JUMLAHTOPUP=etJumlahTopUp.getText().toString().trim();
        METODETOPUP=tvMetodeTransfer.getText().toString().trim();
        ManagerUtils managerUtils = new ManagerUtils();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (JUMLAHTOPUP.equals("")){
            st.show_short("Isi Jumlah TopUP!!");
        }else if(managerUtils.validateTopUp(etJumlahTopUp,JUMLAHTOPUP) && managerUtils.cekGPSStatus(this)){
            makeTopUPRequest(JUMLAHTOPUP,METODETOPUP);
        }
    }
    /**
     * Shows a non-cancelable spinner dialog and queues an authenticated GET; both the success and
     * error listeners dismiss the dialog at their end, so it closes whatever the outcome.
     */
    private void getSaldo() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Hitung Saldo ...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The query asks for the first page of 20 entries.
        String urlgetOrder = API.TOKEN_SALDO_DRIVER + "?start=1&limit=20";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    boolean error = response.getBoolean("error");
                    String code = response.getString("code");
                    // "data" is read as a string and re-parsed at the next step, so this works
                    // whether the server nests it as an object or sends it as JSON text.
                    String datao = response.getString("data");
                    // Any code other than "200" leaves the balance text unchanged and shows
                    // nothing.
                    if (code.equalsIgnoreCase("200")) {
                        JSONObject mainObject = new JSONObject(datao);
                        String jsaldo = utility.getFormattedPrice(mainObject.getString("saldo"));
                        JSONArray token = mainObject.getJSONArray("token");
                        // The formatted amount is prefixed with "Rp ".
                        tvSaldoSekarang.setText("Rp " +jsaldo);
                    }

                } catch (JSONException e) {
                    // A missing or mistyped field is only logged; the dismiss below still runs
                    // because it sits after the catch.
                    Log.i(TAG, e.getMessage());
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                if (volleyError.networkResponse == null) {
                    // With no reply (no connection, timeout), the text comes from stored driver
                    // data under "parameter_no_connection".
                    String serror = new DriverSH(c).getData("parameter_no_connection").toString();
                    System.out.println("NO CONNECTION " + serror);
                    st.show_short(serror);
                } else {
                    try {
                        // The error body must be JSON with "code" and "data". For code "406",
                        // "data" holds an object whose "app_message" is shown; any other code
                        // shows a fixed text. A body that fails to parse is only printed.
                        JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                        String codee = error.getString("code");
                        String datae = error.getString("data");

                        System.out.println("ERROR Response " + error);

                        if (codee.equalsIgnoreCase("406")) {
                            JSONObject authError = new JSONObject(datae);
                            String app_message = authError.getString("app_message");
                            st.show_short(app_message);
                        } else {
                            st.show("Tidak Bisa Mengubah Status");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }
        }) {
            // Headers are built when the request is sent, so the token read from DriverSH is the
            // one stored at that moment.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> map = new HashMap<String, String>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + dri.getData("token"));

                return map;
            }
        };
        // 30000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Sends {"jumlah": amount, "metode_topup": method} as the POST body, behind a non-cancelable
     * dialog that each listener dismisses at its end.
     */
    private void makeTopUPRequest(String jumlah,String metodetopup) {
        DriverSH dri = DriverSH.getInstance(c);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Request ...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> requesttp = new HashMap<>();
        requesttp.put("jumlah",jumlah);
        requesttp.put("metode_topup",metodetopup);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.TOPUP_REQUEST,
                new JSONObject(requesttp), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    String code = response.getString("code");

                    // Success needs both "error" false and code "200"; anything else shows the
                    // reply's "message", or an empty toast if that field is missing.
                    if (!error && code.equalsIgnoreCase("200")) {
                        JSONObject datatp = response.getJSONObject("data");
                        JSONObject topup = datatp.getJSONObject("topup");

                        DriverSH dshc=DriverSH.getInstance(c);
                        // The id from data.topup.id is saved in DriverSH under "tp_id" before the
                        // screen switch.
                        dshc.setData("tp_id", topup.getString(("id")));
                        Intent tppindah=new Intent(ActivityDeposit.this, ActivityThankYouTopUp.class);
                        startActivity(tppindah);
                        overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
                        // Finishing removes this screen, so back from the thank-you screen does
                        // not return to the filled form.
                        finish();

                    } else {
                        System.out.println("RESPON GAGAL TOPUP " + response);
                        st.show_short(response.optString("message"));
                    }
                } catch (Exception e) {
                    Log.i(TAG, e.getMessage());
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                try {
                    // With no networkResponse this line throws; the catch below then shows the
                    // no-connection text. A non-JSON body also lands in the catch but shows
                    // nothing.
                    JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                    String codee = error.getString("code");
                    String datae = error.getString("data");
                    String sMessage = error.getString("message");
                    System.out.println("ERROR Response " + error);
                    if (codee.equalsIgnoreCase("406")) {
                        // Only a 406 body carries app_message inside "data".
                        JSONObject authError = new JSONObject(datae);
                        String app_message = authError.getString("app_message");
                        // Of the 406 messages, "Validation Failed" shows app_message and the
                        // invalid-token message triggers a refresh; any other 406 message shows
                        // nothing.
                        if (sMessage.equalsIgnoreCase("Validation Failed")) {
                            st.show_short(app_message);
                        } else if (sMessage.equalsIgnoreCase("Driver not found. Invalid Access Token")) {
                            SeldalorHelper helper = new SeldalorHelper(ActivityDeposit.this, TAG);
                            helper.refreshToken(true, new SeldalorHelper.RTCallback() {
                                @Override
                                public void handleNewToken() {
                                    // The resend goes through this same error handler, so another
                                    // invalid-token reply triggers another refresh and resend.
                                    makeTopUPRequest(JUMLAHTOPUP, METODETOPUP);
                                }
                            });
                        }


                    } else {
                        // error kod selain 406 disini
                        st.show("Tidak Bisa Request Deposit");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (volleyError.networkResponse == null) {
                        st.show_short("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.");
                    }
                }

                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> map = new HashMap<>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + dri.getData("token"));
                return map;
            }
        };
        // Same timeout and retry policy as the balance request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
