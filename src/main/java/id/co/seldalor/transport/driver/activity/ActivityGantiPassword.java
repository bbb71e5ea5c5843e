/*
 * Lets a logged-in driver set a new password and sends it to the server. A checkbox switches
 * masking on the new-password field. Tapping the button layout checks that the field is not empty,
 * then calls changePassword. That method shows a blocking spinner, POSTs the password as JSON with
 * a bearer token read from DriverSH, and queues the request on AppController. Exactly one of the
 * two Volley listeners later dismisses the spinner: the success path usually moves on to
 * ActivityDashboard, and the error path reports the failure while staying on this screen.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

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
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGantiPassword extends ParentActivity {

    private static final String TAG = ActivityGantiPassword.class.getSimpleName();

    private EditText ETEmailPassword, ETNewPassword;
    private CheckBox cbChangePass_Show;
    private RelativeLayout BRV_GantiPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_ganti_password);
        setJudul("Ganti Kata Sandi");

        ETEmailPassword     = (EditText) findViewById(R.id.ET_EMailPasswod);
        ETNewPassword       = (EditText) findViewById(R.id.ET_PasswordBaru);
        cbChangePass_Show   = (CheckBox) findViewById(R.id.cb_gantipassword_show);
        BRV_GantiPassword   = (RelativeLayout) findViewById(R.id.BRV_gantipassword);

        // Both listeners are instance fields initialised when the activity is constructed, so they
        // are already non-null when onCreate wires them up here.
        cbChangePass_Show.setOnCheckedChangeListener(this.CBchangehangepas_Show);
        BRV_GantiPassword.setOnClickListener(this.GantiPass);
    }

    CompoundButton.OnCheckedChangeListener CBchangehangepas_Show = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked masks the characters with dots. Checked swaps in
            // HideReturnsTransformationMethod, which shows the typed text in plain form.
            if (!isChecked) {
                // hide password
                ETNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                // show password
                ETNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    };

    View.OnClickListener GantiPass = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DriverSH sk = new DriverSH(c);

            String getemail = sk.getData("email");
            // Only a truly empty field is rejected. Whitespace such as "   " passes and is sent as
            // the new password without trimming.
            if (ETNewPassword.getText().toString().isEmpty())
            {
                st.show_short("Mohon isi Password Anda!");
            } else
            {
                changePassword(ETNewPassword.getText().toString());
            }
        }
    };

    private void changePassword(final String new_pass){
        // Because the dialog cannot be cancelled, it stays up until one of the listeners below
        // calls dismiss. Both listeners do so on every path.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Ganti Password...");
        pd.setCancelable(false);
        pd.show();

        // The map becomes the request body {"new_password": "<typed text>"}. No email or current
        // password is included.
        Map<String, String> change = new HashMap<>();
        change.put("new_password", new_pass);

        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                API.DRIVER_CHANGE_PASSWORD,
                new JSONObject(change),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pd.dismiss();
                        try {
                            // If "error" is missing or not a boolean, getBoolean throws. The catch
                            // below then falls through to the dashboard.
                            boolean error = response.getBoolean("error");
                            // A refusal ("error" true) shows the server's message and stays here.
                            if (error) {
                                st.show(response.optString("message"));
                                return;
                            }
                            // A successful reply is expected to carry "message" as a JSON object.
                            // If it is a plain string, getJSONObject throws and the message is
                            // skipped, but navigation still happens.
                            JSONObject message = response.getJSONObject("message");
                            // String.valueOf prints the object's JSON text, for example
                            // {"info":"ok"}, rather than a single field.
                            st.show(String.valueOf(message));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the try whether or not parsing worked, so any 2xx response
                        // whose "error" flag is not true leaves for the dashboard.
                        aa.startForwardAndFinish(new Intent(ActivityGantiPassword.this, ActivityDashboard.class));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                        volleyError.printStackTrace();
                        // An error with no network response (no connection, timeout) has no body,
                        // so the stored "parameter_no_connection" text is shown instead.
                        if (volleyError.networkResponse == null){
                            DriverSH sh = new DriverSH(c);
                            String serror = sh.getData("parameter_no_connection").toString();
                            st.show_short(serror);
                        }
                        else {
                            try {
                                // When the body is not the expected JSON, the catch below
                                // swallows it and no toast appears.
                                String responseBody = new String( volleyError.networkResponse.data );
                                JSONObject error = new JSONObject(responseBody);
                                // The error body must have both "code" and "data", or getString
                                // throws into the catch and nothing is shown.
                                String codee = error.getString("code");
                                String datae = error.getString("data");
                                // For code "406", "data" holds a JSON string that is parsed a
                                // second time to reach its "app_message". Any other code, such as
                                // "500", shows the fixed status text instead.
                                if (codee.equalsIgnoreCase("406")) {
                                    JSONObject data = new JSONObject(datae);
                                    String app_message = data.getString("app_message");
                                    st.show_short(app_message);

                                } else {
                                    st.show("Tidak Bisa Mengubah Status");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Dismissal comes after every branch, including a swallowed parse
                        // exception, so the spinner never outlives the request.
                        pd.dismiss();

                    }
                })
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when it builds the request. The token is therefore read from
                // DriverSH at send time, and a token stored after queueing is still used.
                Map<String, String> headers = new HashMap<String, String>();
                DriverSH sharedHelper = DriverSH.getInstance(c);
                String token =  "bearer "+ sharedHelper.getData("token");
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer "+ sharedHelper.getData("token"));
                return headers;
            }


        };

        // The first attempt waits 30000 ms. With Volley's default retry count, a timed-out POST
        // can be sent again, so the server may receive the same change twice.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Queueing returns at once. The outcome arrives later through the listeners above, which
        // Volley delivers on the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

}
