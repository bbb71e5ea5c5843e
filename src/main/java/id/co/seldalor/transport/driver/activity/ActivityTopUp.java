/*
 * Lets the driver confirm a pending top-up by entering the account the money came from. onCreate
 * reads the top-up id that ActivityTopUpRequest stored under "tp_id", shows it, and wires the
 * confirm card to submitForm. submitForm trims the fields and checks the account number, then the
 * owner name, through ManagerUtils. Only when both pass does it call makeTopUPConfirm, which POSTs
 * four values as JSON with bearer-token headers. A turned-down reply keeps the driver on the form;
 * otherwise the dashboard is opened.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import id.co.seldalor.transport.driver.helpers.ManagerUtils;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityTopUp extends ParentActivity {
    private static final String TAG = ActivityTopUp.class.getSimpleName();
    private TextView etId_TP;
    private EditText etNoRekening_P;
    private EditText etNoRekening_T;
    private EditText etNamaPemilikRek_P;
    private EditText etNamaPemilikRek_T;
    private EditText etKeterangan_Con;

    private String InPidTP;
    private String InPJumlah;
    private String InpMetode;
    private String InpKeterangan;

    private CardView BRV_TPConfirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_topup);
        setJudul("Top Up Confirm");

        DriverSH dshc = new DriverSH(c);

        // "tp_id" is written by ActivityTopUpRequest after a successful request. The TextView
        // filled here is read back in submitForm as the id to confirm.
        InPidTP = dshc.getData("tp_id");
        etId_TP = (TextView) findViewById(R.id.tvid_RTP);
        etId_TP.setText(InPidTP);

        etNoRekening_P = (EditText) findViewById(R.id.et_no_rekening_dari_tp);
        etNamaPemilikRek_P = (EditText) findViewById(R.id.ET_NM_Pemilik_Rekening);
        // setFilters replaces any filters from the layout, and AllCaps upper-cases text as it is
        // typed, so "abc" is sent as "ABC".
        etNamaPemilikRek_P.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        etNamaPemilikRek_T = (EditText) findViewById(R.id.ET_NM_Pemilik_Rekening_T);
        etNamaPemilikRek_T.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
        etKeterangan_Con = (EditText) findViewById(R.id.ET_TP_Keterangan);

        BRV_TPConfirm = (CardView) findViewById(R.id.BCV_TP_Confirm);
        // A tap only starts validation; the request itself is made from submitForm.
        BRV_TPConfirm.setOnClickListener(TPConfirm);
    }

 private void submitForm() {

        // Each value is trimmed, so "  123 " goes out as "123".
        String IDTP = etId_TP.getText().toString().trim();
        String TPNoRek = etNoRekening_P.getText().toString().trim();
        String TPNamaRek = etNamaPemilikRek_P.getText().toString().trim();
        String TPKeterangan = etKeterangan_Con.getText().toString().trim();


     ManagerUtils m = new ManagerUtils();

        // Each check receives the field and its trimmed text, and the first false return ends
        // submitForm with no request. The note is never checked, so an empty note is still sent.
        if (!m.validateNoRekening(etNoRekening_P, TPNoRek)) {
            return;
        }
     if (!m.validateNamaRekening(etNamaPemilikRek_P, TPNamaRek)) {
         return;
     }
 // ---- Panggil Make Request
        makeTopUPConfirm(IDTP,TPNoRek,TPNamaRek,TPKeterangan);
}





    /**
     * Field initializers run at construction, before onCreate, so this listener already exists
     * when the confirm card is wired.
     */
    View.OnClickListener TPConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // -- Cek Form
            submitForm();
            }

    };

// -- fungsi untuk make confirm Topup ---//
    private void makeTopUPConfirm(String sid, String stpnorek, String stpnamarek,String stpKeterangan) {

        DriverSH dsh = DriverSH.getInstance(c);


        // The dialog is non-cancelable, and each exit path of the callbacks dismisses it
        // explicitly.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Confirm ...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // All four values go as JSON strings under the server's field names, for example
        // {"topup_id":"17","rekening_dari":"123",...}.
        HashMap<String, String> requesttp = new HashMap<>();
        requesttp.put("topup_id", sid);
        requesttp.put("rekening_dari", stpnorek);
        requesttp.put("rekening_nama_dari", stpnamarek);
        requesttp.put("keterangan", stpKeterangan);


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.TOPUP_CONFIRM, new JSONObject(requesttp),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            boolean serror = response.getBoolean("error");
                            String code = response.getString("code");

                            // The response data is read but not used. A reply with the error flag
                            // or another code is the server turning the confirmation down.
                            if (!serror && code.equalsIgnoreCase("200")) {

                                JSONObject data = response.getJSONObject("message");
                            } else {
                                // optString does not throw when "message" is absent.
                                st.show_short(response.optString("message"));
                                // The dismiss must happen here because the return skips the
                                // dismiss that follows the success text.
                                progressDialog.dismiss();
                                return;
                            }

                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage());
                        }

                        // Any other reply shows the success text and opens the dashboard, even if
                        // reading its message threw.
                        st.show_short("Berhasil Top Up");
                        aa.startForwardAndFinish(new Intent(ActivityTopUp.this, ActivityDashboard.class));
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
                            // Expects a top-level "message" in the error body. With no reply (no
                            // connection, timeout) the no-connection text is shown instead.
                            error = new JSONObject(new String(volleyError.networkResponse.data));
                            String message = error.getString("message");
                            // A reply whose body is not JSON or lacks a top-level "message"
                            // reaches the catch with networkResponse set, so only the stack trace
                            // is printed and nothing is shown.
                            st.show(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (volleyError.networkResponse == null) {
                                st.show_short("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.");
                            }
                        }

                        // The dialog closes after either branch of the try, which makes the form
                        // usable again after any HTTP error.
                        progressDialog.dismiss();
                    }
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The token is read when Volley sends the request. These two headers match the
                // ones used by the balance and request calls.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        // This uses the same 30 000 ms timeout and default retry and backoff as the balance query.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(  30000,   DefaultRetryPolicy.DEFAULT_MAX_RETRIES,  DefaultRetryPolicy.DEFAULT_BACKOFF_MULT   ));

        // The request is queued and answered later, after makeTopUPConfirm has already returned.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

}
