/*
 * Shows the signed-in driver's profile. onCreate binds the views, tints the filled stars of the
 * rating bar and calls getProfile. getProfile sends a GET with the bearer token stored by
 * ActivityLogin and fills in the name, ID, email, completed-order count and rating from the reply.
 * A progress dialog blocks the screen until either listener dismisses it. Failures show the
 * no-connection text saved at login, a server message for code 406, or a fixed message.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import id.co.seldalor.transport.driver.additional.ImageApik;
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyProfile extends ParentActivity {

    private static final String TAG = ActivityMyProfile.class.getSimpleName();
    private ImageView ivDriver;
    private TextView tvNamaPengemudi, tvIDPengemudi, tvJumlahOrderQomplete, tvEmailPengemudi, tvNomorTelponPengemudi;
    private RatingBar rb_Driver;
    private ImageApik IA;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_myprofile);
        setJudul("Profil");
        IA = new ImageApik(c);

        ivDriver = (ImageView) findViewById(R.id.CIV_prof_pengemudi);
        tvNamaPengemudi = (TextView) findViewById(R.id.tv_name_pengemudi);
        tvIDPengemudi = (TextView) findViewById(R.id.tv_id_pengemudi);
        tvJumlahOrderQomplete = (TextView) findViewById(R.id.tv_jml_order_selesai_qty);
        tvEmailPengemudi = (TextView) findViewById(R.id.tv_Email_pengemudi);
        rb_Driver = (RatingBar) findViewById(R.id.rb_profile);
        LayerDrawable stars = (LayerDrawable) rb_Driver.getProgressDrawable();
        // Layer 2 of the rating bar's progress drawable is the filled-star layer; SRC_ATOP tints
        // only its drawn pixels, leaving the other layers unchanged. The cast throws if the
        // drawable is not a LayerDrawable.
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FFFDEC00"), PorterDuff.Mode.SRC_ATOP);
        // The request starts on each creation, so reopening this screen loads the profile again.
        getProfile();

    }

    private void getProfile() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Load Profil...");
        pd.setCancelable(false);
        pd.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, API.DRIVER_PROFILE, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    String code = response.getString("code");
                    String datao = response.getString("data");

                    // Only code 200 fills the views; otherwise they keep their layout defaults and
                    // only the dialog is closed.
                    if (code.equalsIgnoreCase("200")) {
                        JSONObject data = response.getJSONObject("data");
                        JSONObject driver = data.getJSONObject("driver");
                        JSONObject jorder = data.getJSONObject("jumlah_order");

                        String antar_id = driver.getString("antar_id");
                        String nama = driver.getString("nama");
                        String fotodriver = driver.getString("foto");
                        String emailDriver = driver.getString("email");
                        String SRating = driver.getString("rating_average");
                        // order_completed is shown as the text received, not parsed as a number.
                        String jallorder = jorder.getString("order_completed");
                        float rbNilai;
                        try {
                            // For example, a rating_average of 4.5 is passed to setRating as 4.5f.
                            rbNilai = Float.parseFloat(SRating);
                        } catch (NumberFormatException e) {
                            // a driver without ratings may get a null or empty average: no stars
                            rbNilai = 0;
                        }
                        IA.displayImage(fotodriver, ivDriver);
                        tvNamaPengemudi.setText(nama);
                        tvIDPengemudi.setText(antar_id);
                        tvEmailPengemudi.setText(emailDriver);
                        tvJumlahOrderQomplete.setText(jallorder);
                        rb_Driver.setRating(rbNilai);
                    }
                } catch (JSONException e) {
                    Log.i(TAG, e.getMessage());
                }
                // Placed outside the try, so the dialog closes after success, after a non-200 code
                // or after a parse error.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, " Error : " + error.getMessage());
                error.printStackTrace();
                // no network response (no connection, timeout): the stored no-connection text
                if (error.networkResponse == null) {
                    DriverSH DSH = new DriverSH(c);
                    // Reads the text saved by the login chain under parameter_no_connection.
                    String serror = DSH.getData("parameter_no_connection").toString();
                    st.show_short(serror);
                } else {
                    try {
                        JSONObject obj = new JSONObject(new String(error.networkResponse.data));
                        String codee = obj.getString("code");
                        String datae = obj.getString("data");
                        // For code 406 the data field is parsed again as JSON and its app_message
                        // is shown; any other HTTP error gets a fixed message. A body that is not
                        // JSON falls to the catch and shows nothing.
                        if (codee.equalsIgnoreCase("406")) {
                            JSONObject jLoc = new JSONObject(datae);
                            String app_message = jLoc.getString("app_message");
                            st.show_short(app_message);
                        } else {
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
                // The bearer token comes from DriverSH, where the login response wrote it.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        // 30000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}
