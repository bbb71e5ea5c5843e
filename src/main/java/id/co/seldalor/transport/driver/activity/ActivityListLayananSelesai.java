package id.co.seldalor.transport.driver.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
 * Screen listing the driver's completed orders with origin city, destination city, delivery time
 * and rating. The number of orders is saved under "rating_count".
 */
public class ActivityListLayananSelesai extends ParentActivity {
    private static final String TAG  = ActivityListLayananSelesai.class.getSimpleName();
    private LinearLayout layout_order_completed;


    @Override
    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContent(R.layout.activity_list_order_selesai);
        setJudul("Layanan Selesai");


        layout_order_completed = findViewById(R.id.ll_inflate_orderselesai);

        OrderComplete();

    }
    //request untuk mendapatkan list order yang sudah selesai
    private void OrderComplete() {

        //membuat DriverSHN yang nantinya berisi jumlah order selesai
        final DriverSHN DSHN = new DriverSHN(c);

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Request ...");
        pd.setCancelable(false);
        // The user cannot close this dialog. Every path through both listeners ends in dismiss.
        pd.show();

        //API list order driver dengan status order completed
        String urlgetStatusByID = API.DRIVER_MYLIST_ORDER+"?status_order=order%20completed";
        // The space in "order completed" is already written as %20 because the query string is
        // appended to the URL by hand.
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, urlgetStatusByID, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    // ketika response memiliki nilai, maka dia akan menjalankan fungsi ini
                    public void onResponse(JSONObject response) {
                        // A fresh list is created for each response.
                        try {
                            // Parsing json object response
                            // response will be a json object
                            boolean error = response.getBoolean("error");
                            String code = response.getString("code");
                            String datao = response.getString("data");

                            //klau responsenya code : 200 atau data benar, maka list order selesai di tampilkan
                            if (code.equalsIgnoreCase("200")) {

                                JSONObject mainObject = new JSONObject(datao);
                                //mendapatkan semua isi ARRAY yang ada di dalam mainObject dan di beri nama ORDERv
                                JSONArray ORDERv = mainObject.getJSONArray("order");
                                // Taken from the array length before the loop, so every order
                                // counts and nothing is filtered. For example, 5 orders store "5".
                                int jums = ORDERv.length();
                                // Cleared only after the "200" response and its "order" array have
                                // parsed. An earlier failure leaves any existing rows in place.
                                layout_order_completed.removeAllViews();

                                for (int i = 0; i < ORDERv.length(); i++) {
                                    JSONObject p = (JSONObject) ORDERv.get(i);


                                    // "customer" and its nested "total_order" are each read as
                                    // text and parsed again. If either key is missing or is not a
                                    // JSON object, the loop ends and all later orders are skipped.
                                    String CustomerData  =p.getString("customer");
                                    //pencopoyn semua data yang ada di customerData Ke dalam DataCusObject
                                    JSONObject DataCusObject = new JSONObject(CustomerData);

                                    //mengambil TotalOrderCustomer dari DataCusObject  yang ada di dalam JSONObject
                                    String TotalOrderCustomer  = DataCusObject.getString("total_order");

                                    //membuat 1 variable yang nnatinya akan menjadi object baru dengan nama DataTotOrderCustomer
                                    JSONObject DataTotOrderCustomer = new JSONObject(TotalOrderCustomer);
                                    String Dkota_asal = p.getString("kota_asal");
                                    String Dkota_tujuan = p.getString("kota_tujuan");
                                    String Dwaktu_antar = p.getString("waktu_antar");
                                    String Did = p.getString("id");
                                    String Dalamat_penjemputan = p.getString("alamat_penjemputan");
                                    String Dalamat_tujuann = p.getString("alamat_tujuan");
                                    // "distance" is the only optional field here: optString gives
                                    // an empty string when it is missing, while every getString
                                    // throws.
                                    String Ddistance = p.optString("distance");
                                    String Djenis_order = p.getString("jenis_order");
                                    String Destimasi_tarif = p.getString("estimasi_tarif");
                                    String Dketerangan_customer = p.getString("keterangan_customer");
                                    String Ddari = p.getString("dari");
                                    String Dke = p.getString("ke");
                                    String Dstatuss = p.getString("status");
                                    String DRating = p.getString("rating_order");

                                    DataCusObject.getString("nama");
                                    DataCusObject.getString("no_hp");
                                    DataTotOrderCustomer.getString("all_order");


                                    //----------------------------------------------------------
                                    //membuat variable v yang berisi akan di buat sebuah layout yang nantinya akan di isi oleh
                                    // kota asal, kota tujuan, waktu antar dan rating
                                    View v = getLayoutInflater().inflate(R.layout.item_list_order_selesai, null);
                                    final CardView CVcompletedorder = v.findViewById(R.id.cv_completedorder);

                                    TextView tvAsal = v.findViewById(R.id.tv_cv_asal_os);
                                    TextView tvTujuan = v.findViewById(R.id.tv_cv_tujuan_os);
                                    TextView tvWaktu_Antar = v.findViewById(R.id.tv_cv_tanggal_os);
                                    RatingBar rbRute = v.findViewById(R.id.ratingBar_OrderSelesai);
                                    //pemberian Icon rating bar pada order selesai
                                    LayerDrawable stars = (LayerDrawable) rbRute.getProgressDrawable();
                                    // The rating bar's progress drawable must be a LayerDrawable
                                    // with at least three layers. Layer 2 is the filled-star layer
                                    // of the standard RatingBar drawable, and only that layer is
                                    // tinted.
                                    stars.getDrawable(2).setColorFilter(Color.parseColor("#FFFDEC00"), PorterDuff.Mode.SRC_ATOP);




                                    String fDate = GeneralUtils.convertDateToHumanFormat(Dwaktu_antar);
                                    float fRat ;
                                    // rating_order is empty or a decimal number: "4.5" shows four
                                    // and a half stars. Empty, null or other text shows 0 stars.
                                    if (DRating.isEmpty()){
                                        fRat = 0;
                                    } else {
                                        try {
                                            fRat = Float.valueOf(DRating+"");
                                        } catch (NumberFormatException e) {
                                            fRat = 0;
                                        }
                                    }

                                    //--------------------------------------------------------------------------------------
                                    //menampilkan Asal ke tampilan asal pada item list layanan selesai
                                    tvAsal.setText(Dkota_asal);
                                    //menampilkan tujuan ke tampilan tujuan pada item list layanan selesai
                                    tvTujuan.setText(Dkota_tujuan);
                                    //menampilkan waktu antar ke tampilan tanggal pada item list layanan selesai
                                    tvWaktu_Antar.setText(fDate);
                                    //menampilkan rating customer pemberian rating terhadap driver pada item list Order Selesai
                                    rbRute.setRating(fRat);
                                    //--------------------------------------------------------------------------------------

                                    layout_order_completed.addView(v);
                                }

                                String jumlahberita = String.valueOf(jums);
                                // Stored only after every order in the array was shown. The count
                                // comes from the array, not from the rows added.
                                DSHN.setData("rating_count", jumlahberita);
                                //-----------------------------------------------------------------------------------
                            }

                        } catch (JSONException e) {
                            // JSON errors are only logged, and the dialog is still dismissed
                            // below.
                            Log.i(TAG, e.getMessage() );
                        }
                        pd.dismiss();

                    }
                }, new com.android.volley.Response.ErrorListener() {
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

                        // A non-JSON body throws into the catch below, which only prints the trace.
                        // The dialog is dismissed after it either way.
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
                // Read when Volley sends the request, so the token stored at that moment is used.
                DriverSH dri = DriverSH.getInstance(c);
                Map<String, String> params = new HashMap<String, String>();
                //memasukkan header X-Authorization
                params.put("X-Authorization", "X_AUTHORIZATION_KEY_PLACEHOLDER");
                //dan memasukkan Authorization serta authorizationnya di tambahkan
                params.put("Authorization", "bearer " + dri.getData("token"));
                return params;
            }};

        // Allows 30000 ms for the first attempt. Volley's default single retry with multiplier 1
        // then waits 60000 ms, so the dialog may stay up for about 90 seconds in total.
        req.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // menambahkan / menginisialisasikan request ke dalam  class request queue
        AppController.getInstance().addToRequestQueue(req);

    }
}
