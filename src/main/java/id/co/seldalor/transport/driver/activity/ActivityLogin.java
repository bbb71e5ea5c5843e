/*
 * Logs a driver in and prepares the session before opening the dashboard. onCreate wires the views
 * and asks for fine location permission. Tapping the login view checks connectivity, then
 * submitForm validates the fields and GPS and calls makeLoginRequest. On a code 200 reply, the
 * token and driver fields are written to DriverSH, and then getRadiusParameter and
 * getNoConecctionParameter run strictly in turn, each started from the previous success handler,
 * because they send the stored token. Only after both parameters are stored does the flow move to
 * ActivityDashboard; any failure in the chain leaves the user on this screen.
 */
package id.co.seldalor.transport.driver.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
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
import id.co.seldalor.transport.driver.additional.Utility;
import id.co.seldalor.transport.driver.helpers.ManagerUtils;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends ParentActivity {
    /**
     * Request code passed to requestPermissions, so the permission result can be matched to the
     * location request made in permissionNya.
     */
    private static final int REQUEST_PERMISSION = 200;
    private static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    private RelativeLayout brr_Login;
    private CheckBox cb_checkbox;
    private View vSecret_Button;
    private TextView TVForgotPassword;

    private Typeface CustomFont;
    private static final String TAG = ActivityLogin.class.getSimpleName();
    private AppCompatEditText ETID, ETPassword;
    private ProgressDialog progressbar;

    /**
     * Each tap on the hidden view goes to count(), which keeps the tally in the count field.
     */
    View.OnClickListener Rahasia = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            count();
        }
    };
    /**
     * Tap tally for the hidden view; it starts at 0 for each activity instance and is only ever
     * increased in this class.
     */
    private int count = 0;

    /**
     * Checked shows the password as plain text and unchecked masks it again; only how ETPassword
     * is displayed changes, not its content.
     */
    CompoundButton.OnCheckedChangeListener cb_showpass = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (!isChecked) {
                ETPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                ETPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

        }
    };

    View.OnClickListener forgotpass = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            aa.startForwardAndFinish(new Intent(ActivityLogin.this, ActivityForgotPass.class));
        }
    };
    View.OnClickListener b_Login = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Connectivity is checked before any validation, so with no network the fields are not
            // validated and a message is shown instead.
            boolean network = ManagerUtils.isNetworkConnected(ActivityLogin.this);
            if (network == true) {
                submitForm();
            } else {
                st.show("Anda tidak terhubung dengan jaringan internet!");
            }


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // createFromAsset throws if the font asset cannot be loaded, so this file must exist under
        // assets for the screen to open.
        CustomFont = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

        brr_Login = (RelativeLayout) findViewById(R.id.BRV_Login);
        brr_Login.setOnClickListener(b_Login);
        cb_checkbox = (CheckBox) findViewById(R.id.cb_showpassword);

        // hidden button: tapping it 8 times opens the endpoint settings
        vSecret_Button = findViewById(R.id.v_secret_button);
        vSecret_Button.setOnClickListener(Rahasia);

        TVForgotPassword = (TextView) findViewById(R.id.tv_Forgot_Password);


        ETID = (AppCompatEditText) findViewById(R.id.ETID);
        // AllCaps upper-cases letters as they are typed, so the ID sent in the login body is
        // already upper case; for example, typing ab12 yields AB12.
        ETID.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        ETPassword = (AppCompatEditText) findViewById(R.id.ETpassword);

        ETPassword.setTypeface(CustomFont);
        ETID.setTypeface(CustomFont);
        cb_checkbox.setTypeface(CustomFont);
        TVForgotPassword.setTypeface(CustomFont);

        TVForgotPassword.setOnClickListener(forgotpass);
        cb_checkbox.setOnCheckedChangeListener(cb_showpass);
        // Asks for fine location on each creation when it is not yet granted; the login view does
        // not wait for the answer.
        permissionNya();
    }

    void count() {
        count++;
        // Fires only when the tally is exactly 8, that is, on the eighth tap; finish() then closes
        // the login screen, so later taps cannot reach this branch again.
        if (count == 8) {
            startActivity(new Intent(ActivityLogin.this, ActivityChangeEndPoint.class));
            finish();
        }

    }

    private void submitForm() {
        String ID = ETID.getText().toString();
        String Password = ETPassword.getText().toString();
        ManagerUtils m = new ManagerUtils();
        LocationManager locationManager;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // && short-circuits: if the ID check fails, the password and GPS checks do not run, and no
        // request is made unless all three return true.
        if (m.validateID(ETID, ID) && m.validatePassword(ETPassword, Password) && m.cekGPSStatus(this)) {
            makeLoginRequest(ID, Password);

        }
    }

    private void showProgress() {
        // Creates a new dialog on every call and keeps it in progressbar, so a later call replaces
        // the reference to the earlier one.
        progressbar = new ProgressDialog(this);
        progressbar.setMessage("Ambil data...");
        progressbar.setCancelable(false);
        progressbar.show();

    }

    private void makeLoginRequest(String id, String password) {
        final DriverSH DSH = DriverSH.getInstance(c);

        System.out.println("ID LOGIN " + id);
        // This local dialog stays up until one of the listeners runs; both the success and error
        // paths call dismiss, and setCancelable(false) stops the user from closing it in the
        // meantime.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Logging in...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // This map becomes the request body, a JSON object with two string fields, antar_id and
        // password.
        HashMap<String, String> login = new HashMap<String, String>();
        login.put("antar_id", id);
        login.put("password", password);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.DRIVER_LOGIN,
                new JSONObject(login),

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            boolean error = response.getBoolean("error");
                            String SCode = response.getString("code");
                            // Success is decided by the code field alone: only the string 200,
                            // compared ignoring case, continues. Any other code writes nothing
                            // further, and only the dialog is dismissed.
                            if (SCode.equalsIgnoreCase("200")) {
                                DSH.setData("islogin", "true");
                                JSONObject data = response.getJSONObject("data");
                                String token = data.getString("token");
                                String list_kendaraan = data.getString("list_kendaraan");
                                JSONObject driver = data.getJSONObject("driver");

                                // getString throws JSONException for any missing key, which the
                                // catch below logs; keys written before the missing one stay
                                // written. A JSON null value comes back as the text null rather
                                // than failing.
                                DriverSH dshc = DriverSH.getInstance(c);
                                dshc.setData("id", driver.getString("id"));
                                dshc.setData("antar_id", driver.getString("antar_id"));
                                dshc.setData("msisdn_antar", driver.getString("msisdn_antar"));
                                dshc.setData("password", driver.getString("password"));
                                dshc.setData("email", driver.getString("email"));
                                dshc.setData("foto", driver.getString("foto"));
                                dshc.setData("nomor_bukti_pembayaran", driver.getString("nomor_bukti_pembayaran"));
                                dshc.setData("administrator_id", driver.getString("administrator_id"));
                                dshc.setData("pendaftar_id", driver.getString("pendaftar_id"));
                                dshc.setData("rekomendator_id", driver.getString("rekomendator_id"));
                                dshc.setData("nomor_bukti_pembayaran_rekomendator", driver.getString("nomor_bukti_pembayaran_rekomendator"));
                                dshc.setData("no_ktp", driver.getString("no_ktp"));
                                dshc.setData("masa_berlaku_ktp", driver.getString("masa_berlaku_ktp"));
                                dshc.setData("fotocopy_ktp", driver.getString("fotocopy_ktp"));
                                dshc.setData("surat_keterangan_domisili", driver.getString("surat_keterangan_domisili"));
                                dshc.setData("keterangan", driver.getString("keterangan"));
                                dshc.setData("nomor_sim", driver.getString("nomor_sim"));
                                dshc.setData("masa_berlaku_sim", driver.getString("masa_berlaku_sim"));
                                dshc.setData("fotocopy_sim", driver.getString("fotocopy_sim"));
                                dshc.setData("surat_keterangan_sim", driver.getString("surat_keterangan_sim"));
                                dshc.setData("bank", driver.getString("bank"));
                                dshc.setData("nomor_rekening", driver.getString("nomor_rekening"));
                                dshc.setData("nama_rekening", driver.getString("nama_rekening"));
                                dshc.setData("nama", driver.getString("nama"));
                                dshc.setData("msisdn_driver", driver.getString("msisdn_driver"));
                                dshc.setData("tgl_lahir", driver.getString("tgl_lahir"));
                                dshc.setData("agama", driver.getString("agama"));
                                dshc.setData("kelamin", driver.getString("kelamin"));
                                dshc.setData("domisili_alamat", driver.getString("domisili_alamat"));
                                dshc.setData("domisili_rt", driver.getString("domisili_rt"));
                                dshc.setData("domisili_rw", driver.getString("domisili_rw"));
                                dshc.setData("domisili_kelurahan", driver.getString("domisili_kelurahan"));
                                dshc.setData("domisili_kecamatan", driver.getString("domisili_kecamatan"));
                                dshc.setData("domisili_kotamadya", driver.getString("domisili_kotamadya"));
                                dshc.setData("domisili_propinsi", driver.getString("domisili_propinsi"));
                                dshc.setData("status", driver.getString("status"));
                                dshc.setData("nama_istri", driver.getString("nama_istri"));
                                dshc.setData("idcard", driver.getString("idcard"));
                                dshc.setData("tgl_penyerahan_idcard", driver.getString("tgl_penyerahan_idcard"));
                                dshc.setData("ponsel", driver.getString("ponsel"));
                                dshc.setData("tgl_penyerahan_ponsel", driver.getString("tgl_penyerahan_ponsel"));
                                dshc.setData("tgl_penyerahan_helm", driver.getString("tgl_penyerahan_helm"));
                                dshc.setData("tgl_penyerahan_jaket", driver.getString("tgl_penyerahan_jaket"));
                                dshc.setData("jaket_hujan", driver.getString("jaket_hujan"));
                                dshc.setData("tgl_penyerahan_jaket_hujan", driver.getString("tgl_penyerahan_jaket_hujan"));
                                dshc.setData("baju", driver.getString("baju"));
                                dshc.setData("tgl_penyerahan_baju", driver.getString("tgl_penyerahan_baju"));
                                dshc.setData("tshirt", driver.getString("tshirt"));
                                dshc.setData("tgl_penyerahan_tshirt", driver.getString("tgl_penyerahan_tshirt"));
                                dshc.setData("jenis_kendaraan", driver.getString("jenis_kendaraan"));
                                dshc.setData("tgl_pendaftaran", driver.getString("tgl_pendaftaran"));
                                dshc.setData("status_active", driver.getString("status_active"));
                                // The value read from the reply key gcm_token is stored under the
                                // key fcm_token.
                                dshc.setData("fcm_token", driver.getString("gcm_token"));
                                dshc.setData("current_location", driver.getString("current_location"));
                                dshc.setData("counter_cancel_order", driver.getString("counter_cancel_order"));
                                dshc.setData("jenis_kendaraan_active", driver.getString("jenis_kendaraan_active"));
                                dshc.setData("created_at", driver.getString("created_at"));
                                dshc.setData("updated_at", driver.getString("updated_at"));
                                dshc.setData("deleted_at", driver.getString("deleted_at"));
                                dshc.setData("list_kendaraan_n", list_kendaraan);
                                // The token has to be stored before getRadiusParameter runs,
                                // because that request's getHeaders reads it from DriverSH to
                                // build the bearer header.
                                dshc.setData("token", token);

                                // Starts the second step of the chain; it is reached only when
                                // every read above succeeded.
                                getRadiusParameter();
                            }
                        } catch (Exception e) {
                            Log.i(TAG, e.getMessage());
                        }

                        // Placed outside the try, so the dialog closes whether parsing succeeded,
                        // failed or the code was not 200.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, " Error : " + error.getMessage());
                error.printStackTrace();
                try {
                    // With no network response (no connection, timeout), error.networkResponse is
                    // null, this line throws, and the catch shows the short no-connection message.
                    // With a response whose body is not JSON or has no message field, only the
                    // stack trace is printed.
                    JSONObject obj = new JSONObject(new String(error.networkResponse.data));
                    st.show(obj.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (error.networkResponse == null) {
                        st.show_short("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.");
                    }
                }

                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // The login request carries only the X-Authorization header, with no Authorization
                // bearer header, unlike the two parameter requests.
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                return headers;
            }
        };
        // 30000 ms initial timeout, with Volley's default retry count and backoff multiplier; a
        // retried login posts the same body again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared AppController request queue; Volley runs the listeners later on the
        // main thread, so this method returns while the dialog is still showing.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Second step of the login chain, started only from a successful login response.
     */
    private void getRadiusParameter() {

        String urlgetparamRadius = API.PARAMETER_RADIUS;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetparamRadius, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    String code = response.getString("code");
                    String datao = response.getString("data");
                    if (code.equalsIgnoreCase("200")) {
                        DriverSH DSH = new DriverSH(c);
                        // data and parameter are read with getString and parsed again; getString
                        // returns the text of a nested object, so this works whether the server
                        // sends objects or JSON-encoded strings. For example, data
                        // {"parameter":{"param_value":"5"}} stores 5 as parameter_radius.
                        String Sparameter = new JSONObject(datao).getString("parameter");
                        String sparameter = new JSONObject(Sparameter).getString("param_value");
                        DSH.setData("parameter_radius", sparameter);
                        // The next request starts only after the radius is stored; a non-200 code
                        // or a parse error stops the chain here.
                        getNoConecctionParameter();
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught in this handler.
                    Log.i(TAG, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, " Error : " + error.getMessage());
                error.printStackTrace();
                // When a network response is present, the HTTP error is only logged, and the user
                // sees no message.
                if (error.networkResponse == null) {
                    st.show_short("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders when it runs the request, so the token read here is the
                // one written during the login response.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Last step of the chain; its success handler is the only place in this class that moves on to
     * ActivityDashboard.
     */
    private void getNoConecctionParameter() {

        String urlgetparamRadius = API.PARAMETER_NOCONNECTION_INTERNET;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetparamRadius, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    String code = response.getString("code");
                    String datao = response.getString("data");
                    if (code.equalsIgnoreCase("200")) {
                        DriverSH DSH = new DriverSH(c);
                        String Sparameter = new JSONObject(datao).getString("parameter");
                        String sparameter = new JSONObject(Sparameter).getString("param_value");
                        // ActivityMyProfile reads this key to show a message when one of its
                        // requests gets no network response.
                        DSH.setData("parameter_no_connection", sparameter);
                        // Reached only after the login, radius and no-connection replies all
                        // returned code 200.
                        aa.startForwardAndFinish(new Intent(ActivityLogin.this, ActivityDashboard.class));
                    }
                } catch (JSONException e) {
                    Log.i(TAG, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, " Error : " + error.getMessage());
                error.printStackTrace();
                // As in the radius step, an error that has a network response is only logged.
                if (error.networkResponse == null) {
                    st.show_short("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Requests ACCESS_FINE_LOCATION with REQUEST_PERMISSION when granted reports false; when it is
     * already granted, only a line is printed.
     */
    private void permissionNya() {
        if (granted(PERMISSION_ACCESS_FINE_LOCATION)) {
            System.out.println("PERMISSION FINE IS ON");

        } else {
            // permission is not granted, request permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSION);
        }
    }

    /**
     * Check if a permission is granted or not
     *
     * @param permission Name of the permission to check
     * @return true if permission is granted, false otherwise
     */
    private boolean granted(String permission) {
        Utility u = new Utility(c);
        boolean isUnderM = u.isUnderAndroidM();

        if (isUnderM) {
            // permission have already been granted as
            // user grant it on install
            return true;
        } else {
            // From Android M on, the runtime state is checked; PERMISSION_DENIED or any other
            // value gives false.
            int result = ActivityCompat.checkSelfPermission(this, permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }
    }



}
