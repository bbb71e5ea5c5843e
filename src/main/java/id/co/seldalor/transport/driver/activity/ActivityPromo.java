/*
 * Loads one promotion from the server and shows its title, HTML body and image. onCreate wires the
 * close button and the views, then ShowPromo sends an authorized GET through the shared Volley
 * queue while a spinner that cannot be cancelled blocks the screen. The close button and the Back
 * key both go through tutup. tutup replaces this screen with the dashboard when the driver is
 * logged in, and with the login screen otherwise.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import id.co.seldalor.transport.driver.additional.BaseActivity;
import id.co.seldalor.transport.driver.additional.ImageApik;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPromo extends BaseActivity {
    private static final String TAG = ActivityPromo.class.getSimpleName();
    private ImageView ivPromo;
    private TextView tvIsiPromo, tvJudulPromo;
    private ImageApik imageApik;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.promo);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tutup();
            }
        });
        imageApik = new ImageApik(c);
        ivPromo = (ImageView) findViewById(R.id.iv_promo);
        tvJudulPromo = (TextView) findViewById(R.id.tv_judul_promo);
        tvIsiPromo = (TextView) findViewById(R.id.tv_konten_promo);

        gf.gantiFontLayout(findViewById(R.id.root_promo));
        // ShowPromo runs last because its response listener writes into the view fields assigned
        // just above.
        ShowPromo();
    }

    /**
     * The spinner created here is dismissed only by the listeners. Every path through both
     * listeners reaches dismiss, so the blocking dialog always closes once Volley gives up or
     * answers.
     */
    private void ShowPromo() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Promo...");
        pd.setCancelable(false);
        pd.show();
        String urlgetOrder = API.POST_DETAIL_PROMO_DRIVER;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The value is unused, but getBoolean throws when "error" is missing
                            // or not a boolean, which skips to the catch and its failure toast.
                            response.getBoolean("error");
                            String code = response.getString("code");
                            String datao = response.getString("data");
                            JSONObject o;
                            // Any code other than "200" leaves the views as the layout defines
                            // them, shows no toast, and still dismisses the spinner.
                            if (code.equalsIgnoreCase("200")) {
                                // The payload is nested twice. The "data" string is parsed into an
                                // object, and its "post" field is another JSON string that is
                                // parsed again to reach judul, kontent and foto.
                                String POSTv = new JSONObject(datao).getString("post");
                                o = new JSONObject(POSTv);

                                String PJudul = o.getString("judul");
                                String PKonten = o.getString("kontent");

                                String PFoto = o.getString("foto");

                                // kontent is HTML, so it is rendered as markup. LinkMovementMethod
                                // makes the links in it tappable.
                                tvIsiPromo.setText(Html.fromHtml(PKonten));
                                tvIsiPromo.setMovementMethod(LinkMovementMethod.getInstance());
                                tvJudulPromo.setText(PJudul);
                                imageApik.displayImage(PFoto, ivPromo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            st.show("Tidak Bisa Load Promo");
                        }
                        // Placed after the try so the spinner closes on success and after a JSON
                        // failure alike.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                pd.dismiss();
                // A null networkResponse means no HTTP answer arrived at all, for example a
                // timeout or no network, so the no-connection message is shown.
                if (volleyError.networkResponse == null) {
                    String serror = "Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.";
                    st.show_short(serror);
                } else {
                    try {
                        // Failures while reading the error body are only printed, so the driver
                        // sees no toast in that case.
                        JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                        String codee = error.getString("code");
                        String datae = error.getString("data");
                        // Only a 406 body carries a user-facing app_message, held inside the
                        // "data" string.
                        if (codee.equalsIgnoreCase("406")) {
                            String app_message = new JSONObject(datae).getString("app_message");
                            st.show_short(app_message);
                        } else {

                            st.show("Tidak Bisa Load Promo");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley sends the request, so the token is whatever
                // DriverSH holds at that moment.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> map = new HashMap<>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer" + " " + dri.getData("token"));
                return map;
            }
        };
        // Each attempt waits up to 30000 ms before timing out. Volley's default retry count and
        // backoff multiplier apply.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent k) {
        // Back is consumed by returning true, so the default finish does not run and tutup chooses
        // the next screen instead.
        boolean dwn = false;
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            tutup();
            dwn = true;
        } else {
            dwn = super.onKeyDown(KeyCode, k);
        }

        return dwn;
    }

    private void tutup() {
        DriverSH d = DriverSH.getInstance(c);
        if (d.isLogin()) {
            aa.startForwardAndFinish(new Intent(this, ActivityDashboard.class));
        } else {
            aa.startForwardAndFinish(new Intent(this, ActivityLogin.class));
        }
    }
}
