/*
 * Thank-you screen that loads two posts by fixed id from the post-detail endpoint and shows each
 * one's image as a tappable banner. showBanner and showBanner2 are both queued from onCreate and
 * finish in any order. Only the first shows a blocking progress dialog, and only the second
 * reports errors to the user. Tapping a banner opens ActivityDetailBannerAntar with that post's
 * fields as extras. Back, from the toolbar arrow or the device key, replaces this screen with the
 * dashboard.
 */
package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import id.co.seldalor.transport.driver.additional.ImageApik;
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityThankYou extends ParentActivity{
    private static final String TAG = ActivityThankYou.class.getSimpleName();
    /**
     * Created in onCreate before either request is queued, since both success callbacks use it to
     * load the banner image.
     */
    private ImageApik imageApik;
    private LinearLayout LL_Banner;
    /**
     * Looked up only inside the success callbacks, so each stays null until its post loads with
     * code 200.
     */
    private ImageView ivBanner_1,ivBanner_2;

    /**
     * Routes the toolbar arrow through onBackPressed, so it shares the dashboard route with the
     * device back key.
     */
    View.OnClickListener IVBACK = new View.OnClickListener() {
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_thankyou);
        API.setAPI(this);
        setJudul("Terima Kasih");

        // Must exist before showBanner and showBanner2 run, because their callbacks call
        // displayImage on it.
        imageApik = new ImageApik(c);
        iv_back.setOnClickListener(IVBACK);

        showBanner();
        showBanner2();
    }
    private void showBanner() {
        // Not cancelable, so the screen stays covered until the first banner request succeeds or
        // fails.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Load Banner...");
        pd.setCancelable(false);
        pd.show();
        // Fixed post id 16 feeds the first banner; showBanner2 uses 17.
        String urlgetOrder = API.POST_DETAIL + "?id=16";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Result unused; a missing "error" key throws, skips the banner setup
                            // and falls through to the dismiss below.
                            response.getBoolean("error");
                            String code = response.getString("code");
                            String datao = response.getString("data");
                            // A code other than "200" leaves the banner view without an image or
                            // click handler.
                            if (code.equalsIgnoreCase("200")) {
                                JSONObject mainObject = new JSONObject(datao);
                                String Post = mainObject.getString("post");
                                JSONObject datapost = new JSONObject(Post);
                                // Final so the click listener can capture them and pass them on as
                                // intent extras.
                                final String Did = datapost.getString("id");
                                final String Djudul = datapost.getString("judul");
                                final String Dkontent = datapost.getString("kontent");
                                // Read and discarded; it is not forwarded, but a missing key still
                                // aborts the banner setup.
                                datapost.getString("kategori");
                                final String Dfoto = datapost.getString("foto");
                                final String Dstatus = datapost.getString("status");
                                final String Dcreated_at = datapost.getString("created_at");
                                final String Dupdate_at = datapost.getString("updated_at");
                                final String Ddeleted_at = datapost.getString("deleted_at");

                                // Found only once the post has parsed, so the view is wired only
                                // for a complete post.
                                ivBanner_1 = (ImageView)findViewById(R.id.iv_banner_1);
                                imageApik.displayImage(Dfoto,ivBanner_1);
                                ivBanner_1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each extra key is the lowercase field name, for example
                                        // "dfoto" carries the image value shown in the banner.
                                        aa.startForward(new Intent(ActivityThankYou.this, ActivityDetailBannerAntar.class)
                                                .putExtra("did",Did)
                                                .putExtra("djudul",Djudul)
                                                .putExtra("dkontent",Dkontent)
                                                .putExtra("dfoto",Dfoto)
                                                .putExtra("dstatus",Dstatus)
                                                .putExtra("dcreated_at",Dcreated_at)
                                                .putExtra("dupdate_at",Dupdate_at)
                                                .putExtra("ddeleted_at",Ddeleted_at));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                        }
                        // After the catch, so the dialog closes even when the body fails to parse.
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                // Failures of the first banner close the dialog and are only logged; the user sees
                // no message.
                pd.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built at send time, so the bearer value is the token stored when the
                // request goes out.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        // 30-second initial timeout with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    private void showBanner2() {
        // No progress dialog here; the second banner loads behind the first request's dialog or
        // after it closes.
        String urlgetOrder = API.POST_DETAIL + "?id=17";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Same checks as showBanner: a missing key or non-200 code leaves the
                            // second banner empty.
                            response.getBoolean("error");
                            String code = response.getString("code");
                            String datao = response.getString("data");
                            if (code.equalsIgnoreCase("200")) {
                                JSONObject mainObject = new JSONObject(datao);
                                String Post = mainObject.getString("post");
                                JSONObject datapost = new JSONObject(Post);
                                final String Did = datapost.getString("id");
                                final String Djudul = datapost.getString("judul");
                                final String Dkontent = datapost.getString("kontent");
                                datapost.getString("kategori");
                                final String Dfoto = datapost.getString("foto");
                                final String Dstatus = datapost.getString("status");
                                final String Dcreated_at = datapost.getString("created_at");
                                final String Dupdate_at = datapost.getString("updated_at");
                                final String Ddeleted_at = datapost.getString("deleted_at");

                                // Wired only after the whole post parsed, so a partial post never
                                // gets a click handler.
                                ivBanner_2 = (ImageView)findViewById(R.id.iv_banner_2);
                                imageApik.displayImage(Dfoto,ivBanner_2);
                                ivBanner_2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        aa.startForward(new Intent(ActivityThankYou.this, ActivityDetailBannerAntar.class)
                                                .putExtra("did",Did)
                                                .putExtra("djudul",Djudul)
                                                .putExtra("dkontent",Dkontent)
                                                .putExtra("dfoto",Dfoto)
                                                .putExtra("dstatus",Dstatus)
                                                .putExtra("dcreated_at",Dcreated_at)
                                                .putExtra("dupdate_at",Dupdate_at)
                                                .putExtra("ddeleted_at",Ddeleted_at));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                // An error with no network response (no connection, timeout) is handled before the
                // body is read.
                if(volleyError.networkResponse == null){
                    String serror = "Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.";
                    st.show_short(serror);
                } else {
                    // Exception is caught rather than JSONException, so a body that is not the
                    // expected JSON is only logged.
                    try {
                        // The raw error body bytes are decoded with the platform default charset
                        // and parsed as JSON.
                        JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                        String codee = error.getString("code");
                        String datae = error.getString("data");
                        // Code "406" shows the server's app_message from inside "data"; any other
                        // code shows a generic "ERROR".
                        if (codee.equalsIgnoreCase("406")) {
                            JSONObject dataobjecte = new JSONObject(datae);
                            String app_message = dataobjecte.getString("app_message");
                            st.show_short(app_message);
                        } else {
                            st.show("ERROR");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Same header pair as the first banner request, rebuilt for this request.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> headers = new HashMap<>();
                headers.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                headers.put("Authorization", "bearer " + dri.getData("token"));
                return headers;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Opens the dashboard and finishes this screen rather than returning to the previous one.
     */
    public void onBackPressed() {
        aa.startForwardAndFinish(new Intent(this,ActivityDashboard.class));
    }
}
