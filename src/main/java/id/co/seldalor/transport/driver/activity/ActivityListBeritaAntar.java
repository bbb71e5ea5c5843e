package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import id.co.seldalor.transport.driver.helpers.utils.GeneralUtils;
import id.co.seldalor.transport.driver.kelas.DriverSH;
import id.co.seldalor.transport.driver.kelas.DriverSHN;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing news posts whose category is "berita driver". Each post becomes a card that opens
 * ActivityDetailBeritaAntar, and the number of such posts is saved under "berita_count".
 */
public class ActivityListBeritaAntar extends ParentActivity {

    private static final String TAG = ActivityListBeritaAntar.class.getSimpleName();
    private LinearLayout LL_list_berita;

    @Override
    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContent(R.layout.activity_list_berita_antar);
        setJudul("Daftar Berita");

        LL_list_berita =findViewById(R.id.ll_inflate_listberita);

        // Runs once per onCreate. Cards are appended without clearing, so the container starts
        // empty each time.
        ListBerita();
    }

    //request untuk mendapatkan list berita
    private void ListBerita() {

        // Created before the request and captured by the listener, which writes the count when the
        // response arrives.
        final DriverSHN DSHN = new DriverSHN(c);

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("List Berita...");
        // The user cannot close this dialog. Only the response or error listener closes it, and
        // both do.
        pd.setCancelable(false);
        pd.show();

        String urlgetOrder= API.POST_LIST;

        //membuat variable req dengan nilai url API, onResponse : akan berisi informasi terkait data
        //onErrorResponse : akan menghandle error jika terjadi masalah pada API, Atau jaringan user
        // saat melakukan request
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlgetOrder, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            boolean error = response.getBoolean("error");
                            String code = response.getString("code");
                            String datao = response.getString("data");

                            // Only the text "200" builds the list. Any other code leaves the list
                            // empty and the stored count unchanged. A missing "error", "code" or
                            // "data" key throws and goes straight to the dismiss below.
                            if (code.equalsIgnoreCase("200")) {

                                // "data" is read as text and parsed again, so it works whether the
                                // server sends it as a nested object or as a JSON-encoded string.
                                JSONObject mainObject = new JSONObject(datao);
                                //mendapatkan semua isi ARRAY yang ada di dalam mainObject dan di beri nama POSTv
                                JSONArray POSTv = mainObject.getJSONArray("post");

                                // Counts only posts in the driver category, not the whole array.
                                // For example, 5 posts with 2 of them "berita driver" store "2".
                                int jums = 0;
                                // Every field below is read with getString, so a post missing any
                                // key throws. That ends the loop, keeps the cards already added
                                // and skips storing the count, even if the post was not in the
                                // driver category.
                                for (int i = 0; i < POSTv.length(); i++) {
                                    JSONObject p = (JSONObject) POSTv.get(i);
                                    String Did  = p.getString("id");
                                    String Djudul  = p.getString("judul");
                                    String Dkontent = p.getString("kontent");
                                    String Dkategori = p.getString("kategori");
                                    String Dfoto = p.getString("foto");
                                    String Dstatus  = p.getString("status");
                                    String Dcreated_at  = p.getString("created_at");
                                    String Dupdated_at  = p.getString("updated_at");
                                    String Ddeleted_at  = p.getString("deleted_at");

                                    //ditampilkan kategori berita "berita driver"
                                    if (Dkategori.equalsIgnoreCase("berita driver")){

                                        //membuat variable v yang berisi akan di buat sebuah layout yang nantinya akan di isi oleh
                                        // datadata yang berisi list berita untuk driver
                                        View v = getLayoutInflater().inflate(R.layout.item_listberita, null);
                                        //membuat variable cvListBerita yang berisi cardview dengan nama cv_list_berita
                                        final CardView cvListBerita = v.findViewById(R.id.cv_list_berita);
                                        //membuat tvJudul Isi judul dari list Berita
                                        TextView tvJudul = v.findViewById(R.id.tv_ls_judul_berita);
                                        //membuat tvWaktuCreateberita isi waktu berita tersebut di buat
                                        TextView tvWaktuCreateberita = v.findViewById(R.id.tv_ls_waktu_berita);
                                        String fDate = GeneralUtils.getTimeAgo(Dcreated_at);
                                        //menghitung jumlah berita driver
                                        jums = jums + 1;
                                        //menampilkan DJudul di judul berita pada cardview item list berita
                                        tvJudul.setText(Djudul);
                                        //menampilkan waktu berita di buat pada cardview item list berita
                                        tvWaktuCreateberita.setText(fDate);
                                        //klik pada cardview mengirim data yang di perlukan halaman detail berita
                                        cvListBerita.setOnClickListener(new View.OnClickListener() {
                                            // Each listener captures its own iteration's values,
                                            // so every card opens its own post. The detail screen
                                            // receives them under the keys "did", "djudul",
                                            // "dkontent", "dfoto" and "dstatus".
                                            @Override
                                            public void onClick(View v) {
                                                //perpindahan dari halaman list berita ke halaman detail berita
                                                aa.startForward(new Intent(ActivityListBeritaAntar.this, ActivityDetailBeritaAntar.class)
                                                        .putExtra("did", Did)
                                                        .putExtra("djudul", Djudul)
                                                        .putExtra("dkontent", Dkontent)
                                                        .putExtra("dfoto", Dfoto)
                                                        .putExtra("dstatus", Dstatus));

                                            }
                                        });
                                        //menambahkan view v
                                        LL_list_berita.addView(v);

                                    }
                                }

                                //menyimpan jumlah berita yang ada di berita driver pada saat itu
                                String jumlahberita = String.valueOf(jums);
                                // Reached only when the code is "200" and every post parsed.
                                DSHN.setData("berita_count", jumlahberita);
                            }

                        } catch (JSONException e) {
                            Log.i(TAG, e.getMessage());
                        }
                        // Placed after the catch so a parse failure, logged above, still closes the
                        // dialog.
                        pd.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, " Error : " + error.getMessage());
                error.printStackTrace();
                // With no network response (no connection, timeout), the message shown is the text
                // stored under "parameter_no_connection".
                if (error.networkResponse == null) {
                    DriverSH Dsh = new DriverSH(c);
                    String serror = Dsh.getData("parameter_no_connection").toString();
                    st.show_short(serror);
                } else {
                    try {

                        // A body that is not this JSON shape throws into the catch below. The catch
                        // only prints the trace, and the dialog is still dismissed afterwards.
                        JSONObject ba = new JSONObject(new String(error.networkResponse.data));
                        String codee = ba.getString("code");
                        String datae = ba.getString("data");

                        // A "406" code shows the server's data.app_message text.
                        if (codee.equalsIgnoreCase("406")) {
                            JSONObject mainObject = new JSONObject(datae);
                            String app_message = mainObject.getString("app_message");
                            st.show_short(app_message);

                        } else {
                            st.show("Tidak Bisa Mengubah Status");
                        }

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                }
                pd.dismiss();
            }
        }) {

            //menggunakan authorization yang terdapat di def
            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls this when sending, so the token used is the one stored at send
                // time, not when the request was built.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> params = new HashMap<String, String>();
                //memasukkan header X-Authorization
                params.put("X-Authorization", "X_AUTHORIZATION_KEY_PLACEHOLDER");
                //dan memasukkan Authorization serta authorizationnya di tambahkan
                params.put("Authorization", "bearer " + dri.getData("token"));
                return params;
            }};
        // Each attempt waits 30000 ms. With Volley's default of one retry and a backoff multiplier
        // of 1, the retry waits 60000 ms, so the non-cancelable dialog can stay up for about 90
        // seconds before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // menambahkan / menginisialisasikan request ke dalam  class request queue
        AppController.getInstance().addToRequestQueue(req);

    }
}
