package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the driver's transfer top-ups, showing method, sender account name, amount,
 * creation time and status for each.
 */
public class ActivityListTopUp extends ParentActivity {

    private static final String TAG = ActivityListTopUp.class.getSimpleName();
    private LinearLayout LL_list_TopUp;

    @Override
    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContent(R.layout.activity_list_topup);
        setJudul("List Top Up");

        LL_list_TopUp =findViewById(R.id.ll_inflate_list_topup);

        ListTopUP();
    }

    /**
     * Requests a single page, start=1 with limit=20, so entries beyond what the server returns for
     * that page are never shown. Rows are appended without clearing; the container starts empty
     * because this runs once per onCreate.
     */
    private void ListTopUP() {

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("List Top Up...");
        pd.setCancelable(false);
        // The user cannot close this dialog. Both the response and the error listener dismiss it.
        pd.show();

        //jika terjadi error pesan akan di tampilkan dengan Toast

        String urlgetOrder= API.TOPUP_LIST+"?metode=transfer&start=1&limit=20";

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

                            // Rows are built only when the code is "200". Other codes show nothing
                            // and no message.
                            if (code.equalsIgnoreCase("200")) {

                                // "data" is read as text and parsed again, so a nested object or a
                                // JSON-encoded string both work.
                                JSONObject mainObject = new JSONObject(datao);
                                //mendapatkan semua isi ARRAY yang ada di dalam mainObject dan di beri nama POSTv
                                JSONArray POSTv = mainObject.getJSONArray("list_topup");

                                // Every field is read with getString, so one missing key throws
                                // and ends the loop with a message. Rows already added stay on
                                // screen.
                                for (int i = 0; i < POSTv.length(); i++) {
                                    JSONObject p = (JSONObject) POSTv.get(i);
                                    String Did  = p.getString("id");
                                    String DDriverId = p.getString("driver_id");
                                    String DTransferMetode  = p.getString("metode_topup");
                                    String DJumlah = p.getString("jumlah");
                                    String Dketerangan = p.getString("keterangan");
                                    String DStatus = p.getString("status");
                                    String DNoRekigPeng = p.getString("rekening_dari");
                                    String DNamaRekPeng  = p.getString("rekening_nama_dari");
                                    String DRekIgPenT  = p.getString("rekening_tujuan");
                                    String DNamaRekPenT  = p.getString("rekening_nama_tujuan");
                                    // Shown as received, without the date formatting used in the
                                    // other lists.
                                    String DCreated_at  = p.getString("created_at");
                                    String DUpdated_at = p.getString("updated_at");
                                    String DDeleted_at = p.getString("deleted_at");
                                    String NamaDriver = p.getString("nama_driver");
                                    String DAntarId = p.getString("antar_id");

                                    //----------------------------------------------------------
                                    //membuat variable v yang berisi akan di buat sebuah layout yang nantinya akan di isi oleh
                                    // data yang berisi list top up untuk driver
                                    View v = getLayoutInflater().inflate(R.layout.item_list_topup, null);
                                    //membuat variable CardViewlisttopUP yang berisi cardview dengan nama cv_list_top_up
                                    final CardView CardViewlisttopUP = v.findViewById(R.id.cv_list_top_up);
                                    //membuat tvMetodeTransfer Isi metode dari TopUp
                                    TextView tvMetodeTransfer = v.findViewById(R.id.tv_MetodeTransfer);
                                    //membuat tvNamaPengirim Isi nama Pengirim dari TopUp
                                    TextView tvNMPengerimTP = v.findViewById(R.id.tv_namRekeningPeng);
                                    //membuat tvJumlah Isi Jumlah dari TopUp
                                    TextView tvJumlahTP = v.findViewById(R.id.tv_JumlahTP);
                                    //membuat tvDateCreatedTP Isi tanggal dibuat dari TopUp
                                    TextView tvDateCreatedTP = v.findViewById(R.id.tv_created_datetp);
                                    //membuat tvStatusTP Isi Status dari TopUp
                                    TextView tvStatusTP = v.findViewById(R.id.tv_statusTopUP);
                                    //menampilkan string DTransferMetode ke dalam tvMetodeTransfer Isi Metode TopUp
                                    tvMetodeTransfer.setText(DTransferMetode);
                                    //menampilkan DNamaRekPeng ke dalam tvNMPengerimTP Isi Nama Pengiriman TopUp
                                    tvNMPengerimTP.setText(DNamaRekPeng);
                                    //menampilkan DJumlah ke dalam tvJumlahTP Isi Nama DJumlah TopUp
                                    tvJumlahTP.setText(DJumlah);
                                    //menampilkan DCreated_at ke dalam tvDateCreatedTP Isi Waktu TopUp
                                    tvDateCreatedTP.setText(DCreated_at);
                                    //menampilkan DStatus ke dalam tvStatusTP Isi Status TopUp
                                    tvStatusTP.setText(DStatus);


                                    //----------------------------------------------------------
                                    LL_list_TopUp.addView(v);
                                }
                            }

                        } catch (JSONException e) {
                            Toast.makeText(ActivityListTopUp.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Placed after the catch so a parse failure still closes the dialog.
                        pd.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, " Error : " + error.getMessage());
                error.printStackTrace();
                // The dialog is closed before the toast. This screen has no separate no-connection
                // or 406 handling and shows Volley's own error message instead.
                pd.dismiss();
                Toast.makeText(ActivityListTopUp.this,error.getMessage(),Toast.LENGTH_SHORT).show();
            }

        }) {

            //menggunakan authorization yang terdapat di def
            @Override

            public Map<String, String> getHeaders() throws AuthFailureError {
                // Read when Volley sends the request, so the token stored at that moment is used.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> params = new HashMap<String, String>();
                //memasukkan header X-Authorization
                params.put("X-Authorization", "X_AUTHORIZATION_KEY_PLACEHOLDER");
                //dan memasukkan Authorization serta authorizationnya di tambahkan
                params.put("Authorization", "bearer " + dri.getData("token"));
                return params;
            }};
        // Allows 30000 ms for the first attempt, then one retry at 60000 ms, so up to about 90
        // seconds can pass before the error toast.
        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // menambahkan / menginisialisasikan request ke dalam  class request queue
        AppController.getInstance().addToRequestQueue(req);

    }
}
