/*
 * Lets a driver confirm a bank-transfer deposit. On create it loads the driver's transfer top-ups
 * from the server into a spinner, and picking an entry copies its id into a text view. The driver
 * then fills in a date from a picker, the sender account number, the owner name and a note. The
 * confirm card validates these and posts them with the chosen id. Both requests add headers built
 * from the stored token and use the same 30-second retry policy. An expired-token reply refreshes
 * the token and resends the form values kept in fields, and a confirmed deposit moves on to a
 * thank-you screen.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.AppController;
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.additional.Utility;
import id.co.seldalor.transport.driver.helpers.SeldalorHelper;
import id.co.seldalor.transport.driver.helpers.ManagerUtils;
import id.co.seldalor.transport.driver.helpers.utils.GeneralUtils;
import id.co.seldalor.transport.driver.kelas.DriverSH;
import id.co.seldalor.transport.driver.kelas.LTopUp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for both picker dialogs, so the chosen values come back through
 * onDateSet and onTimeSet.
 */
public class ActivityKonfirmasiDeposit extends ParentActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private static final String TAG = ActivityKonfirmasiDeposit.class.getSimpleName();

    /**
     * These hold the trimmed form values from the last submit; the token-refresh retry reads them
     * again rather than the edit texts.
     */
    private String TPTanggal, TPNoRek, TPNamaRek, TPKeterangan;
    /**
     * This is the top-up id sent as topup_id, taken from tviRTP, which the spinner listener fills.
     */
    private String IDTP;
    private EditText etTGLTopUp, etNoRekening_P, etNoRekening_T, etNamaPemilikRek_P, etNamaPemilikRek_T, etKeterangan_Con, etId_TP;
    private Utility ut;
    private String InPJumlah, InPidTP, InpMetode, InpKeterangan;
    /**
     * Being static, this value is shared by every instance of the activity and outlives any one
     * screen; only onTimeSet reads and writes it here.
     */
    private static String date = "";
    private TextView tviRTP;
    String[] mydata_jumlah;
    String mydata_id;
    //ArrayList
    ArrayList<LTopUp> topup;
    /**
     * These three lists run in parallel: index i in each refers to the same top-up, and
     * MySPNRAdapter reads all three by position, so they must keep the same length and order.
     */
    ArrayList<String> topuplist;
    ArrayList<String> topuplist_id;
    ArrayList<String> topuplist_jumlah;
    ArrayList<String> topuplist_status;

    private RelativeLayout BRV_TPConfirm;
    private CardView BCV_TPConfirm;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_topup);
        setJudul("Konfirmasi Deposit");
        InPidTP = new DriverSH(c).getData("tp_id");
        etTGLTopUp = (EditText) findViewById(R.id.et_tanggal_tp);
        // Tapping the date field opens the date picker, which writes the chosen date back into
        // this field.
        etTGLTopUp.setOnClickListener(TanggalTP);
        etNoRekening_P = (EditText) findViewById(R.id.et_no_rekening_dari_tp);
        etNamaPemilikRek_P = (EditText) findViewById(R.id.ET_NM_Pemilik_Rekening);
        // AllCaps upper-cases the owner name as it is typed, so the value sent is already in
        // capitals.
        etNamaPemilikRek_P.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        etKeterangan_Con = (EditText) findViewById(R.id.ET_TP_Keterangan);
        tviRTP = (TextView) findViewById(R.id.tvid_RTP);
        spinnerListTopup = (Spinner) findViewById(R.id.spnr_idlisttopup);
        BCV_TPConfirm = (CardView) findViewById(R.id.BCV_TP_Confirm);
        BCV_TPConfirm.setOnClickListener(TPConfirm);
        // The list request starts last, after the spinner and tviRTP are bound, because its
        // response handler writes to both.
        ListTopUP();
    }

    //DatepickerHandler
    View.OnClickListener TanggalTP = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityKonfirmasiDeposit.this.AmbilTanggal();
        }
    };

    /**
     * The picker opens on today's year, month and day from the device calendar.
     */
    private void AmbilTanggal() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                ActivityKonfirmasiDeposit.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );
        dpd.setAccentColor(Color.parseColor("#009688"));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    View.OnClickListener TPConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityKonfirmasiDeposit.this.submitForm();
        }
    };

    /**
     * The fields read here are trimmed, so input made only of spaces reaches the validators as an
     * empty string.
     */
    private void submitForm() {
        IDTP = tviRTP.getText().toString().trim();
        TPNoRek = etNoRekening_P.getText().toString().trim();
        TPNamaRek = etNamaPemilikRek_P.getText().toString().trim();
        TPTanggal = etTGLTopUp.getText().toString().trim();
        TPKeterangan = etKeterangan_Con.getText().toString().trim();

        ManagerUtils m = new ManagerUtils();
        // The && chain stops at the first check that fails, so later checks are skipped and no
        // request is sent unless every check passes.
        if (m.validateNoRekening(etNoRekening_P, TPNoRek) && m.validateTanggal(etTGLTopUp, TPTanggal) && m.validateNamaRekening(etNamaPemilikRek_P, TPNamaRek) && m.validateNamaRekening(etNamaPemilikRek_P, TPNamaRek)) {
            makeTopUPConfirm(IDTP, TPTanggal, TPNoRek, TPNamaRek, TPKeterangan);
        }
    }

    /**
     * The form values arrive as parameters and become the JSON body; the progress dialog opened
     * here is closed on every path of both listeners.
     */
    private void makeTopUPConfirm(final String sid, final String stptgl, final String stpnorek, final String stpnamarek, final String stpKeterangan) {
        DriverSH.getInstance(c);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Konfirmasi ...");
        // A dialog that cannot be cancelled blocks the form, so the same confirmation cannot be
        // tapped again while the request is still in flight.
        progressDialog.setCancelable(false);
        progressDialog.show();
        System.out.println("IDTP " + sid.toString());
        HashMap<String, String> requesttp = new HashMap<String, String>();
        requesttp.put("topup_id", sid);
        requesttp.put("tgl_topup", stptgl);
        requesttp.put("rekening_dari", stpnorek);
        requesttp.put("rekening_nama_dari", stpnamarek);
        requesttp.put("keterangan", stpKeterangan);

        // The map turns into a flat JSON object whose keys are topup_id, tgl_topup, rekening_dari,
        // rekening_nama_dari and keterangan.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.TOPUP_CONFIRM, new JSONObject(requesttp),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getBoolean and getString throw when the key is missing or has the
                            // wrong type; the catch below only logs, so control still reaches the
                            // success path.
                            boolean error = response.getBoolean("error");
                            String code = response.getString("code");

                            // Both conditions must hold: for example, error false with code "200"
                            // passes, while error false with code "201" goes to the else branch.
                            if (!error && code.equalsIgnoreCase("200")) {
                                response.getJSONObject("message");
                            } else {
                                // The server turned the confirmation down: its message is shown
                                // and the form stays open.
                                st.show_short(response.optString("message"));
                                progressDialog.dismiss();
                                return;
                            }
                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage());
                        }
                        // Any other reply shows the success toast and moves forward, even if
                        // reading its message threw.
                        st.show_short("Berhasil Top Up");
                        // The thank-you screen is opened only on the success path; the else branch
                        // returns before this line.
                        Intent i = new Intent(ActivityKonfirmasiDeposit.this, ActivityThankYouTopUpConfirm.class);
                        aa.startForwardAndFinish(i);
                        progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                // No reply at all (no connection, timeout) gets the no-connection text.
                if (volleyError.networkResponse == null) {
                    String serror = "Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.";
                    st.show_short(serror);
                } else {
                    try {
                        // The error body bytes are decoded into a string with the platform default
                        // charset and parsed as JSON; a body that is not JSON throws into the
                        // catch, so no message is shown.
                        JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                        // All three keys are read before the code is checked, so a body that lacks
                        // data or message fails here even when the code is not 406.
                        String codee = error.getString("code");
                        String datae = error.getString("data");
                        String sMessage = error.getString("message");
                        if (codee.equalsIgnoreCase("406")) {
                            // The "data" field holds JSON as a string and is parsed a second time;
                            // only a 406 body carries app_message.
                            final JSONObject depoe = new JSONObject(datae);
                            final String app_message = depoe.getString("app_message");
                            if (sMessage.equalsIgnoreCase("Validation Failed")) {
                                st.show_short(app_message);
                            } else if (sMessage.equalsIgnoreCase("Driver not found. Invalid Access Token")) {
                                // After a new token arrives, the request is sent again with the
                                // values saved by submitForm, and getHeaders reads the stored
                                // token afresh. This dialog is closed below, and the retry opens
                                // its own.
                                new SeldalorHelper(ActivityKonfirmasiDeposit.this, TAG).refreshToken(true, new SeldalorHelper.RTCallback() {
                                    @Override
                                    public void handleNewToken() {
                                        makeTopUPConfirm(IDTP, TPTanggal, TPNoRek, TPNamaRek, TPKeterangan);
                                    }
                                });
                            }
                        } else {
                            // Any error status other than 406 gets this fixed text; a 406 with
                            // some other message shows nothing.
                            st.show("Tidak Bisa Konfirmasi Deposit");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closing the dialog here covers every error branch, including a body that failed
                // to parse.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> map = new HashMap<String, String>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + dri.getData("token"));
                return map;
            }
        };

        // Each attempt may wait up to 30000 ms before timing out; the retry count and backoff
        // multiplier use Volley's defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private Spinner spinnerListTopup;

    /**
     * Each call replaces all five lists with new empty ones, so the spinner only ever shows the
     * latest response.
     */
    private void ListTopUP() {
        topup = new ArrayList<LTopUp>();
        topuplist = new ArrayList<String>();
        topuplist_id = new ArrayList<String>();
        topuplist_jumlah = new ArrayList<String>();
        topuplist_status = new ArrayList<String>();
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("List Top Up...");
        pd.setCancelable(false);
        pd.show();
        // The metode=transfer query restricts the list to transfer top-ups.
        String urlgetOrder = API.TOPUP_LIST + "?metode=transfer";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("RESPONSE LIST " + response.toString());
                            boolean error = response.getBoolean("error");
                            String code = response.getString("code");
                            // Only the code field decides success here; the error flag is read but
                            // never checked.
                            if (code.equalsIgnoreCase("200")) {
                                // The data field is a JSON string that is parsed again to reach
                                // the list_topup array.
                                String data = response.getString("data");
                                JSONObject jsonResponse = new JSONObject(data);
                                JSONArray POSTv = jsonResponse.getJSONArray("list_topup");
                                for (int i = 0; i < POSTv.length(); i++) {
                                    // Every field below is read with getString, so an entry that
                                    // lacks any one of them throws a JSONException, and the
                                    // entries after it are not added.
                                    JSONObject p = (JSONObject) POSTv.get(i);
                                    LTopUp topuppop = new LTopUp();
                                    topuppop.setId(p.getString("id"));
                                    topuppop.setDriver_id(p.getString("driver_id"));
                                    topuppop.setMetode_topup(p.getString("metode_topup"));
                                    topuppop.setJumlah(p.getString("jumlah"));
                                    topuppop.setKeterangan(p.getString("keterangan"));
                                    topuppop.setStatus(p.getString("status"));
                                    topuppop.setRekening_dari(p.getString("rekening_dari"));
                                    topuppop.setRekening_nama_dari(p.getString("rekening_nama_dari"));
                                    topuppop.setRekening_tujuan(p.getString("rekening_tujuan"));
                                    topuppop.setRekening_nama_tujuan(p.getString("rekening_nama_tujuan"));
                                    topuppop.setCreated_at(p.getString("created_at"));
                                    topuppop.setUpdated_at(p.getString("updated_at"));
                                    topuppop.setDeleted_at(p.getString("deleted_at"));
                                    topuppop.setNama_driver(p.getString("nama_driver"));
                                    topuppop.setAntar_id(p.getString("antar_id"));
                                    topup.add(topuppop);
                                    ut = new Utility(c);
                                    // Status, id and formatted amount are added at the same index
                                    // in each list, which keeps the parallel lists lined up for
                                    // the adapter.
                                    topuplist_status.add(p.getString("status"));
                                    topuplist_id.add(p.getString("id"));
                                    // The amount is formatted by Utility and given an "Rp "
                                    // prefix, for display only.
                                    topuplist_jumlah.add("Rp " + ut.getFormattedPrice(p.getString("jumlah")));
                                    // TO SPINNER
                                    System.out.println("ID NYA " + p.getString("id"));
                                    // Each pass installs a new adapter over the growing id list,
                                    // so after the last pass the spinner covers every entry. An
                                    // empty list_topup leaves the spinner without an adapter.
                                    spinnerListTopup.setAdapter(new MySPNRAdapter(ActivityKonfirmasiDeposit.this, R.layout.custom_spinner, topuplist_id));
                                    spinnerListTopup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // The adapter's data is topuplist_id, so the selected
                                            // item is the id string itself, which is then shown in
                                            // tviRTP for submitForm to read.
                                            String selState = (String) spinnerListTopup.getSelectedItem();
                                            tviRTP.setText(selState);
                                            System.out.println("TVIRTP " + tviRTP.toString());
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                        }
                        // The dialog is dismissed after parsing whether it finished or not; a
                        // JSONException leaves only the entries added before it.
                        pd.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                if (volleyError.networkResponse == null) {
                    // With no reply (no connection, timeout), the text comes from the stored
                    // "parameter_no_connection" value, unlike the fixed text of the confirm request.
                    String serror = new DriverSH(c).getData("parameter_no_connection").toString();
                    st.show_short(serror);
                } else {
                    try {
                        // As in the confirm request, the error body is parsed as JSON, and the
                        // "data" field is parsed again only for a 406.
                        JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                        String codee = error.getString("code");
                        String datae = error.getString("data");
                        if (codee.equalsIgnoreCase("406")) {
                            JSONObject depoe = new JSONObject(datae);
                            String app_message = depoe.getString("app_message");
                            st.show_short(app_message);
                        } else {
                            // Any code other than 406 shows this fixed text, and a body that
                            // cannot be parsed shows nothing.
                            st.show("Tidak Bisa Mengubah Status");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> map = new HashMap<String, String>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + dri.getData("token"));
                return map;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String s = "You picked the following date: " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        // The picker's month is zero-based, so one is added. With monthOfYear 0 and dayOfMonth 7
        // the text becomes year-1-7, with no zero padding.
        String datec = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        etTGLTopUp.setText(datec);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Hour, minute and second are appended to the static date with no zero padding, and the
        // reformatted value is written back to date, so a later call appends to that result.
        date = date + " " + hourOfDay + ":" + minute + ":" + second;
        date = GeneralUtils.dateFormatter(date);
        etTGLTopUp.setText(GeneralUtils.TBTFormatter(date));
    }

    /**
     * The closed spinner and its dropdown both build their rows in getCustomView, so each shows
     * the same id, amount and status layout.
     */
    public class MySPNRAdapter extends ArrayAdapter<String> {

        public MySPNRAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * A new row is inflated on every call and convertView is not reused. Position indexes all
         * three parallel lists, so it must be below the size of each one.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            View row = getLayoutInflater().inflate(R.layout.custom_spinner, parent, false);

            View vw_SPinner = row.findViewById(R.id.vw_SPNR_below);
            TextView tvID_SPNR = (TextView) row.findViewById(R.id.tv_Id_SPNR);
            tvID_SPNR.setText(topuplist_id.get(position));

            TextView tvJumlahSPNR = (TextView) row.findViewById(R.id.tv_JumlahTP_SPNR);
            tvJumlahSPNR.setText(topuplist_jumlah.get(position));

            TextView tvStatusSPNR = (TextView) row.findViewById(R.id.tv_Status_SPNR);
            tvStatusSPNR.setText(topuplist_status.get(position));

            // Status "approved" or "confirmed" (case ignored, trimmed) hides the status, amount
            // and divider, leaving only the id; any other status shows all three.
            if (tvStatusSPNR.getText().toString().trim().equalsIgnoreCase("approved")) {
                tvStatusSPNR.setVisibility(View.GONE);
                tvJumlahSPNR.setVisibility(View.GONE);
                vw_SPinner.setVisibility(View.GONE);
            } else if (tvStatusSPNR.getText().toString().trim().equalsIgnoreCase("confirmed")) {
                tvStatusSPNR.setVisibility(View.GONE);
                tvJumlahSPNR.setVisibility(View.GONE);
                vw_SPinner.setVisibility(View.GONE);
            }

            return row;
        }

    }


}
