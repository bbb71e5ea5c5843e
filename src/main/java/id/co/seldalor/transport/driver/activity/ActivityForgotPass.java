/*
 * Lets the driver set a new password. A checkbox toggles whether the field shows its text, and
 * tapping the button POSTs that text as "new_password" with the stored bearer token. A reply with
 * "error" true shows the server message and stays here; HTTP failures show a fixed failure string
 * or a no-connection notice. Back, by key or system call, opens the login screen instead of
 * returning to the previous screen.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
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

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.AppController;
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForgotPass extends ParentActivity {
    private EditText ETpassword_new;
    private RelativeLayout brr_changepass;
    private static final String TAG = ActivityForgotPass.class.getSimpleName();
    private CheckBox cbShowpass_forgot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);
        ETpassword_new=(EditText)findViewById(R.id.ETpassword_new);
        // The layout acts as the submit button.
        brr_changepass=(RelativeLayout)findViewById(R.id.BRV_ChangePass);
        brr_changepass.setOnClickListener(b_changepass);
        cbShowpass_forgot=(CheckBox)findViewById(R.id.cb_forgot_showpassword);
        cbShowpass_forgot.setOnCheckedChangeListener(cb_Forgot);
    }
    CompoundButton.OnCheckedChangeListener cb_Forgot= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked masks the password; checked shows it as plain text.
            if (!isChecked){
                ETpassword_new.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            else {
                ETpassword_new.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    };

    View.OnClickListener b_changepass=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is sent as typed, untrimmed and unchecked, so an empty field still reaches
            // the server.
            String password_baru=ETpassword_new.getText().toString();
            changePassword(password_baru);
        }
    };
    private void changePassword(String new_pass) {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Change Password...");
        pd.setCancelable(false);
        pd.show();

        Map<String, String> change = new HashMap<String, String>();
        change.put("new_password", new_pass);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.DRIVER_CHANGE_PASSWORD,
                new JSONObject(change), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            boolean error = response.getBoolean("error");
                            // A refusal ("error" true) shows the server's message and stays here.
                            if (error) {
                                st.show(response.optString("message"));
                                pd.dismiss();
                                return;
                            }
                            // "message" is read here as a JSON object; a plain string throws, is
                            // caught and shows nothing, and the login screen still opens.
                            st.show(String.valueOf(response.getJSONObject("message")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The login screen opens after any successful HTTP response whose "error"
                        // flag is not true.
                        Intent pindah = new Intent(ActivityForgotPass.this, ActivityLogin.class);
                        aa.startForwardAndFinish(pindah);
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                try {
                    // The body is parsed only to confirm it is JSON; the toast text is fixed. With
                    // no networkResponse the no-connection text is shown; a non-JSON body shows
                    // nothing.
                    JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                    st.show(getString(R.string.password_new_failed));

                } catch (Exception e) {
                    e.printStackTrace();
                    if (volleyError.networkResponse == null) {
                        st.show_short("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.");
                    }
                }
                pd.dismiss();
            }
        }) {
            // The token is read from DriverSH when the request is sent and sent as "bearer
            // <token>".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                DriverSH driverToken = DriverSH.getInstance(c);
                String authoriz = "bearer " + driverToken.getData("token");

                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", authoriz);
                return map;
            }

        };
        // 30000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is parsed as an integer, so only API level 6 and above take this path,
        // and only the first back press counts, not key repeats. Returning true consumes the key
        // so the default back handling does not also run.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Opens the login screen through aa.startForwardAndFinish instead of the default back
        // navigation.
        aa.startForwardAndFinish(new Intent(ActivityForgotPass.this, ActivityLogin.class));
    }
}
