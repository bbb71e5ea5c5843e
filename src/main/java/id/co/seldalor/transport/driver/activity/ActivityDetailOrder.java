/*
 * Shows one order's details to a driver and lets the driver act on that order. onCreate copies the
 * order fields from Intent extras into String fields and fills the views. It also posts the
 * driver's current GPS position once. The take, pick-up and cancel buttons each POST the stored
 * order id as JSON through the shared Volley queue, behind a non-cancelable spinner that both
 * listeners dismiss. A success moves on to the next screen with the order data as extras, and
 * error bodies carrying code "406" show the server's app_message. DownloadTask and ParserTask
 * chain a directions download into route parsing that sets the distance text.
 */
package id.co.seldalor.transport.driver.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.AppController;
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.additional.Utility;
import id.co.seldalor.transport.driver.helpers.SeldalorHelper;
import id.co.seldalor.transport.driver.kelas.DirectionJSONParse;
import id.co.seldalor.transport.driver.kelas.DriverSH;
import id.co.seldalor.transport.driver.kelas.GPS_Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every value shown or forwarded comes from the launching Intent or from server replies, and
 * nothing is restored from savedInstanceState.
 */
public class ActivityDetailOrder extends ParentActivity {

    /**
     * Order fields copied from Intent extras in onCreate and read later by the click handlers and
     * response listeners; any extra absent from the Intent stays null.
     */
    private String sdKotaAsal, Dkota_tujuan, Dwaktu_antar;
    /**
     * Ddari and Dke are read from the keys "ddari" and "dke" but forwarded under "dari" and "ke";
     * Did_order is the value every order request posts as "order_id".
     */
    private String Ddari, Dke, Did_order, Dalamat_penjemputan, Dalamat_tujuan, Djarak, Djenis_order, Destimasi_tarif, Ddketerangan_customer, DestimasiJarakTempuh, Dstatus, DnoHPcus, Dnamacus, DallOrder;

    /**
     * Log tag for Volley errors, and the tag passed to SeldalorHelper when a token refresh is
     * needed.
     */
    private static final String TAG = ActivityDetailOrder.class.getSimpleName();

    private TextView tvKotaAsal;
    private TextView tvKotaTujuan;
    private TextView tvAlamatAsal;
    private TextView tvAlamatTujuan;
    private TextView tvJenisOrder;
    private TextView tvEsTarif;
    private TextView tvKetranganCustomer;
    private TextView tvDistance;
    private TextView tvNamaCustomer;
    private TextView tvJumlahOrdertot;
    private RelativeLayout bTakeOrder;
    private RelativeLayout bJemputCustomer;
    private RelativeLayout bBatalkan;
    private RelativeLayout bTelponCustomer;

    private LinearLayout llTomJemput;

    /**
     * Created once in onCreate; its coordinates are read a single time and are not refreshed
     * afterwards.
     */
    private GPS_Tracker gps;

    /**
     * Snapshot of the driver position taken in onCreate and joined into latlon for the location
     * update.
     */
    private double latitude, longitude;
    private String latlon;

    /**
     * Formats the distance and price strings before they are shown.
     */
    private Utility ut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContent and setJudul come from ParentActivity and must run before findViewById, so
        // the layout exists when the views are looked up.
        setContent(R.layout.activity_detailorder_1);
        setJudul("Detail Layanan");

        ut = new Utility(c);
        // Fetched once here, but the request header builders look the token up again when Volley
        // sends each request.
        final DriverSH dsession = DriverSH.getInstance(c);

        gps = new GPS_Tracker(c);
        latitude = gps.getLatitude();
        longitude = gps.getLongitude();
        // Joins the coordinates as "lat,lng"; for latitude -6.2 and longitude 106.8 this gives
        // "-6.2,106.8", the value later posted under "latlong".
        latlon = String.valueOf(latitude)+","+String.valueOf(longitude);

        // Every extra is read as a String, so a sender that put a number under one of these keys
        // yields null here.
        Intent intent = getIntent();
        sdKotaAsal = intent.getStringExtra("dkota_asal");
        Dkota_tujuan = intent.getStringExtra("dkota_tujuan");
        Dwaktu_antar = intent.getStringExtra("dwaktu_antar");
        Did_order = intent.getStringExtra("did");
        Dalamat_penjemputan = intent.getStringExtra("dalamat_penjemputan");
        Dalamat_tujuan = intent.getStringExtra("dalamat_tujuan");
        Djarak = intent.getStringExtra("ddistance");
        Djenis_order = intent.getStringExtra("djenis_order");
        Destimasi_tarif = intent.getStringExtra("destimasi_tarif");
        // The displayed distance comes from this estimated travel distance, not from Djarak
        // ("ddistance"), which is only forwarded when the order is taken.
        DestimasiJarakTempuh = intent.getStringExtra("destimasi_jarak_tempuh");
        Ddketerangan_customer = intent.getStringExtra("dketerangan_customer");
        Ddari = intent.getStringExtra("ddari");
        Dke = intent.getStringExtra("dke");
        Dstatus = intent.getStringExtra("dstatus");
        Dnamacus = intent.getStringExtra("dnamacus");
        DnoHPcus = intent.getStringExtra("dtelponcus");
        DallOrder = intent.getStringExtra("dallorder");
        dsession.getData("status_driver").toString();

        // Formatted once here; ParserTask can later overwrite the same TextView with a directions
        // distance.
        String cjarak = ut.getFormattedDistance(DestimasiJarakTempuh);

        // The toolbar back icon goes through onBackPressed, so it behaves the same as the system
        // back key.
        iv_back.setOnClickListener(IVBACK);

        tvKotaAsal = (TextView) findViewById(R.id.tv_asal_lokasi);
        tvKotaTujuan = (TextView) findViewById(R.id.tv_lokasi_tujuan);
        tvAlamatAsal = (TextView) findViewById(R.id.tv_alamat_asal_lokasi);
        tvAlamatTujuan = (TextView) findViewById(R.id.tv_alamat_lokasi_tujuan);
        tvJenisOrder = (TextView) findViewById(R.id.tv_tipe_layanan);
        tvEsTarif = (TextView) findViewById(R.id.tv_harga_nominal);
        tvKetranganCustomer = (TextView) findViewById(R.id.tv_ket_customer_det1);
        tvDistance = (TextView) findViewById(R.id.tv_jarak_tujuan);
        tvJumlahOrdertot = (TextView) findViewById(R.id.tv_order_berapakali);
        tvNamaCustomer = (TextView) findViewById(R.id.tvNamaIsi);

        bTakeOrder = (RelativeLayout) findViewById(R.id.BRV_Take_Order);
        llTomJemput = (LinearLayout) findViewById(R.id.LL_det1_tombol_pick);
        bTelponCustomer = (RelativeLayout) findViewById(R.id.BRV_det1_Telpon_Customer_detail);
        bJemputCustomer = (RelativeLayout) findViewById(R.id.BRV_det1_Jemput_Customer);
        bBatalkan = (RelativeLayout) findViewById(R.id.BRV_det1_Batalkan_Layanan);

        // The four action listeners are fields initialised before onCreate runs, so they already
        // exist when they are attached here.
        bTakeOrder.setOnClickListener(BTakeOrder);
        bTelponCustomer.setOnClickListener(BTELPONCUS);
        bJemputCustomer.setOnClickListener(BJEMPUTCUST);
        bBatalkan.setOnClickListener(BBATALKAN);

        tvKotaAsal.setText(sdKotaAsal);
        tvKotaTujuan.setText(Dkota_tujuan);
        tvAlamatAsal.setText(Dalamat_penjemputan);
        tvAlamatTujuan.setText(Dalamat_tujuan);
        tvNamaCustomer.setText(Dnamacus);
        // The unit suffix is appended here, so cjarak must be a bare number string.
        tvDistance.setText(""+cjarak+" KM");
        tvJenisOrder.setText(Djenis_order);
        String price = ut.getFormattedPrice(Destimasi_tarif);
        // The currency prefix is added here, so getFormattedPrice is expected to return only the
        // digits part.
        tvEsTarif.setText("Rp "+price);
        tvKetranganCustomer.setText(Ddketerangan_customer);
        // The leading space keeps the count apart from the label in front of it; for DallOrder
        // "12" this shows " 12 Kali".
        tvJumlahOrdertot.setText(" "+DallOrder+" Kali");

        // Runs after the views are bound, so the spinner it shows appears over the filled detail
        // screen.
        UpdateLocationDriver(latlon);
    }

    /**
     * Posts the take request; the screen changes only when the server answers with code "200".
     */
    View.OnClickListener BTakeOrder = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TakeOrder();
        }
    };

    /**
     * Starts a direct phone call to the customer number taken from the "dtelponcus" extra.
     */
    View.OnClickListener BTELPONCUS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Numbers of five characters or fewer are rejected: "12345" fails the check, while
            // "123456" passes and is dialled.
            if (!TextUtils.isEmpty(DnoHPcus) && (DnoHPcus.length() > 5)){
                try {
                    // A runtime CALL_PHONE check is done only when ut reports Android M or newer
                    // and the permission is missing; otherwise the call Intent is sent straight
                    // away.
                    if ((!ut.isUnderAndroidM()) && (ActivityCompat.checkSelfPermission(ActivityDetailOrder.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)){
                        // The call is not placed here; if the user grants the permission,
                        // onRequestPermissionsResult places it.
                        requestCallPhonePermission();
                    }else {
                        // Any exception while starting the call, such as a SecurityException,
                        // falls into the catch below and its message is shown.
                        aa.startForward(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + DnoHPcus)));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    st.show(e.getMessage());
                }
            }else{
                st.show_short("Nomer Telpon Tidak Valid");
            }

        }
    };

    View.OnClickListener BJEMPUTCUST = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            PickUpOrder();
        }
    };

    /**
     * Asks for confirmation before cancelling, because a confirmed cancel posts to the server and
     * leaves this screen.
     */
    View.OnClickListener BBATALKAN = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDetailOrder.this);
            builder.setTitle("Cancel Order");
            builder.setMessage("Anda Yakin Untuk Cancel Order?");
            // Only the positive button sends the cancel request.
            builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    D_CancelOrder();
                }
            });
            // The negative button has an empty handler, so the dialog just closes and nothing else
            // happens.
            builder.setNegativeButton("TIDAK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });


            Dialog alertDialog = builder.create();
            // Touches outside the dialog are ignored, so the driver has to pick one of the two
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
    };

    View.OnClickListener IVBACK = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Posts the driver position as {"latlong": locationdr}; a successful reply only closes the
     * spinner, and errors show a message while the driver stays on this screen.
     */
    private void UpdateLocationDriver(final String locationdr){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Kirim Location...");
        // The spinner cannot be dismissed by the user, so only the pd.dismiss calls in the two
        // listeners below close it.
        pd.setCancelable(false);
        pd.show();

        // A raw HashMap is used because JSONObject takes a Map; each key becomes a field of the
        // request body.
        Map dlocation = new HashMap<>();
        dlocation.put("latlong", locationdr);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.DRIVER_UPDATE_LOCATION,
            new JSONObject(dlocation), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    // Parse failures are caught here so control still reaches pd.dismiss.
                    try {
                        boolean error = response.getBoolean("error");
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    pd.dismiss();
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, " Error : "+error.getMessage());
                    error.printStackTrace();
                    // With no connection there is no response body, so the message shown is the
                    // "parameter_no_connection" text stored in DriverSH instead.
                    if (error instanceof NoConnectionError) {
                        DriverSH dsession = new DriverSH(c);
                        String serror = dsession.getData("parameter_no_connection").toString();
                        st.show_short(serror);
                    }else {
                        try {
                            // When networkResponse is null, for example after a timeout, this line
                            // throws inside the try, and the catch only logs it.
                            JSONObject error2 = new JSONObject(new String(error.networkResponse.data));

                            String codee = error2.getString("code");
                            String datae = error2.getString("data");
                            // Only code "406" carries a user-facing message, nested as a JSON
                            // string inside "data" under "app_message".
                            if (codee.equalsIgnoreCase("406")) {
                                JSONObject da = new JSONObject(datae);
                                String app_message = da.getString("app_message");
                                st.show_short(app_message);
                            }else{
                                // Every code other than "406" shows this fixed text.
                                st.show("Tidak Bisa Mengubah Status");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    pd.dismiss();
                }
            })
        {
            // Volley calls this when it sends the request, so the token is read at that moment and
            // not when the request object is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                DriverSH dsession = DriverSH.getInstance(c);
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer "+dsession.getData("token"));
                return map;
            }
        };
        // The first attempt may take 30000 ms before timing out, and Volley's default retry count
        // and backoff multiplier apply to later attempts.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void hideButton(){

        if (DriverSH.getInstance(c).getData("status_driver").toString().equalsIgnoreCase("0")){
            bTakeOrder.setVisibility(View.GONE);
        }else{
            bTakeOrder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts {"order_id": Did_order} to take the order; on code "200" it opens
     * ActivityDetailLayananTaken with the order data as extras, and an invalid-token 406 refreshes
     * the token and retries.
     */
    private void TakeOrder(){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Ambil Layanan...");
        pd.setCancelable(false);
        pd.show();

        // Prints the order id to standard output before the request is queued.
        System.out.println("IDORDER "+Did_order);

        final DriverSH dsession = DriverSH.getInstance(c);

        Map torder = new HashMap<>();
        torder.put("order_id", Did_order);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.ORDER_TAKE_BYDRIVER,
                new JSONObject(torder), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("HASILnya "+response.toString());
                    try {
                        String code = response.getString("code");
                        // Any other code in a success reply falls through with no message, leaving
                        // this screen as it is.
                        if (code.equalsIgnoreCase("200")) {
                            // Forwards the fields received on this screen; destimasi_jarak_tempuh
                            // is not passed on, and Ddari and Dke go out under "dari" and "ke".
                            aa.startForwardAndFinish(new Intent(ActivityDetailOrder.this, ActivityDetailLayananTaken.class)
                                    .putExtra("dkota_asal", sdKotaAsal)
                                    .putExtra("dkota_tujuan", Dkota_tujuan)
                                    .putExtra("dwaktu_antar", Dwaktu_antar)
                                    .putExtra("dari", Ddari)
                                    .putExtra("ke", Dke)
                                    .putExtra("did", Did_order)
                                    .putExtra("dalamat_penjemputan", Dalamat_penjemputan)
                                    .putExtra("dalamat_tujuan", Dalamat_tujuan)
                                    .putExtra("ddistance", Djarak)
                                    .putExtra("djenis_order", Djenis_order)
                                    .putExtra("destimasi_tarif", Destimasi_tarif)
                                    .putExtra("dketerangan_customer", Ddketerangan_customer)
                                    .putExtra("dstatus", Dstatus )
                                    .putExtra("dnamacus", Dnamacus)
                                    .putExtra("dallorder", DallOrder)
                                    .putExtra("dtelponcus", DnoHPcus));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                pd.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, " Error : "+error.getMessage());
                error.printStackTrace();
                // On any error the take button is shown again and the pick-up button group is
                // hidden.
                bTakeOrder.setVisibility(View.VISIBLE);
                llTomJemput.setVisibility(View.GONE);


                try {
                    JSONObject error2 = new JSONObject(new String(error.networkResponse.data));
                    String codee = error2.getString("code");
                    String datae = error2.getString("data");
                    String s_message = error2.getString("message");
                    System.out.println("ERROR "+error2);
                    // A 406 is matched on the top-level "message": "Validation Failed" shows
                    // app_message, the invalid-token message triggers a refresh, and any other 406
                    // message shows nothing.
                    if (codee.equalsIgnoreCase("406")) {
                        JSONObject da = new JSONObject(datae);
                        String app_message = da.getString("app_message");
                        if (s_message.equalsIgnoreCase("Validation Failed")){
                            st.show_short(app_message);
                        }else if (s_message.equalsIgnoreCase("Driver not found. Invalid Access Token")){
                            // refresh token driver, lalu ulangi ambil order
                            SeldalorHelper helper = new SeldalorHelper(ActivityDetailOrder.this, TAG);
                            // After refreshToken delivers a new token, TakeOrder runs again from
                            // the start, with a new spinner and request; the current spinner is
                            // still dismissed below.
                            helper.refreshToken(true, new SeldalorHelper.RTCallback() {
                                @Override
                                public void handleNewToken() {
                                    TakeOrder();
                                }
                            });
                        }
                    }else{
                        // Codes other than "406" show this fixed text.
                        st.show("Tidak Bisa Ambil Order");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Runs after the try/catch, so the spinner closes even when the error body cannot
                // be parsed.
                pd.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                // Reads the token through getInstance when the request is sent, so a retry queued
                // after a refresh sends the new token.
                map.put("Authorization", "bearer "+DriverSH.getInstance(c).getData("token"));
                return map;
            }
        };
        // Same timeout and retry settings as the other order requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts the order id to the pick-up endpoint; on code "200" it opens ActivitySelesaikanLayanan
     * using order fields from the reply.
     */
    private void PickUpOrder(){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Antar Layanan...");
        pd.setCancelable(false);
        pd.show();

        final DriverSH dsession = DriverSH.getInstance(c);

        Map torder = new HashMap<>();
        torder.put("order_id", Did_order);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.ORDER_PICK_BYDRIVER,
            new JSONObject(torder), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    String code = response.getString("code");
                    String datao = response.getString("data");
                    // The reply nests JSON as strings: "data" holds a string that parses to an
                    // object, and its "order" field is another string that parses again.
                    if (code.equalsIgnoreCase("200")) {
                        JSONObject mainObject = new JSONObject(datao);
                        // The braces after this statement open a plain block, not a condition; its
                        // body runs as soon as ORDER has been read.
                        String ORDER = mainObject.getString("order"); {
                            JSONObject orderObject = new JSONObject(ORDER);
                            String cdari = orderObject.getString("dari");
                            String cke = orderObject.getString("ke");
                            String cjenis_order = orderObject.getString("jenis_order");
                            String cId_order = orderObject.getString("id");
                            String ckota_asal = orderObject.getString("kota_asal");
                            String ckota_tujuan = orderObject.getString("kota_tujuan");
                            String cesTarif = orderObject.getString("estimasi_tarif");
                            String cKeteranganCustomer = orderObject.getString("keterangan_customer");

                            // The id, cities, order type, tariff and note come from the server's
                            // order object, while the status, customer name, phone and order count
                            // come from this screen's own fields.
                            aa.startForwardAndFinish(new Intent(ActivityDetailOrder.this, ActivitySelesaikanLayanan.class)
                                    .putExtra("djenis_order", cjenis_order)
                                    .putExtra("dari", cdari)
                                    .putExtra("ke", cke)
                                    .putExtra("did", cId_order)
                                    .putExtra("dstatus", Dstatus )
                                    .putExtra("dkota_asal", ckota_asal)
                                    .putExtra("dkota_tujuan", ckota_tujuan)
                                    .putExtra("dnamacus", Dnamacus)
                                    .putExtra("dtelponcus", DnoHPcus)
                                    .putExtra("dallorder", DallOrder)
                                    .putExtra("destimasi_tarif", cesTarif)
                                    .putExtra("dketerangan_customer", cKeteranganCustomer));

                        }
                    }

                    // Runs after both the "200" branch and any other code; if "message" is not a
                    // JSON object, getJSONObject throws, the catch logs it and nothing is shown.
                    String emessage = String.valueOf(response.getJSONObject("message"));
                    st.show(emessage);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The spinner closes whether or not the next screen was started.
                pd.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, " Error : "+error.getMessage());
                error.printStackTrace();
                try {
                    // A missing networkResponse throws inside the try, so a timeout only reaches
                    // pd.dismiss without showing a message.
                    JSONObject error2 = new JSONObject(new String(error.networkResponse.data));

                    String codee = error2.getString("code");
                    String datae = error2.getString("data");
                    // Only code "406" shows the server's app_message; every other code shows the
                    // fixed text below.
                    if (codee.equalsIgnoreCase("406")) {
                        JSONObject da = new JSONObject(datae);
                        String app_message = da.getString("app_message");
                        st.show_short(app_message);
                    }else{
                        st.show("Tidak Bisa Ambil Layanan");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                pd.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                // This header is built from the token with nothing added in front of it.
                map.put("Authorization", ""+dsession.getData("token"));
                return map;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts the order id to the cancel endpoint once the driver confirms; any reply the server
     * accepts leads back to ActivityDashboard.
     */
    private void D_CancelOrder(){
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Batalkan Order...");
        pd.setCancelable(false);
        pd.show();

        final DriverSH dsession = DriverSH.getInstance(c);

        Map torder = new HashMap<>();
        torder.put("order_id", Did_order);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.ORDER_CANCEL_BYDRIVER,
            new JSONObject(torder), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    // If "message" is not a JSON object, this throws and the catch skips the
                    // toast, but the navigation below still runs.
                    String emessage = String.valueOf(response.getJSONObject("message"));
                    st.show(emessage);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Sits outside the try, so a successful HTTP reply always leaves for the
                // dashboard, whatever its "error" or "message" fields hold.
                aa.startForwardAndFinish(new Intent(ActivityDetailOrder.this, ActivityDashboard.class));
                pd.dismiss();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, " Error : "+error.getMessage());
                error.printStackTrace();
                try {
                    // On a failed cancel the driver stays on this screen, with the server's 406
                    // message or the fixed text below.
                    JSONObject error2 = new JSONObject(new String(error.networkResponse.data));

                    String codee = error2.getString("code");
                    String datae = error2.getString("data");
                    if (codee.equalsIgnoreCase("406")) {
                        JSONObject da = new JSONObject(datae);
                        String app_message = da.getString("app_message");
                        st.show_short(app_message);
                    }else{
                        st.show("Tidak Bisa Cancel Layanan");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                pd.dismiss();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();

                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", ""+dsession.getData("token"));
                return map;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * The one permission this screen asks for, used both in the request and in the rationale
     * check.
     */
    private static final String PERMISSION = Manifest.permission.CALL_PHONE;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult matches on it to know
     * the result belongs to the call request.
     */
    private static final int REQUEST_PERMISSION = 200;

    /**
     * Asks for the permission only when Android says no rationale is needed; when a rationale is
     * needed, nothing is requested and no call is made.
     */
    private void requestCallPhonePermission(){
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                PERMISSION)){
            request();
        }

    }

    private void request() {
        // The result arrives later, asynchronously, in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{PERMISSION}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes fall through the switch with no action.
        switch (requestCode){
            case REQUEST_PERMISSION:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as a denial.
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Dials the same DnoHPcus that passed the length check in BTELPONCUS.
                    aa.startForward(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + DnoHPcus)));
                } else {
                    st.show(s(R.string.request_denied));
                }
        }
    }

    /**
     * Builds a Directions web service URL with the query
     * origin=<origin>&destination=<dest>&sensor=false, where both values are "lat,lng" strings
     * such as latlon.
     */
    private String getDirectionsUrl(String origin, String dest){

        // Origin of route
        String str_origin = "origin="+origin;
        System.out.println("ORIGIN latlon "+origin);

        // Destination of route
        String str_dest = "destination="+dest;
        System.out.println("DESTINATION lalon "+dest);

        // Sensor disabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = "https://maps.googleapis.com/maps/api/directions/"+output+"?"+parameters;


        return url;
    }

    /**
     * Fetches strUrl with a plain HttpURLConnection and returns the body as one string; this
     * blocks, so it must run off the UI thread, as DownloadTask.doInBackground does.
     */
    private String downloadUrl(String strUrl) throws IOException{
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            // Lines are joined without separators, which is harmless for JSON because line breaks
            // in JSON are only whitespace.
            StringBuffer sb  = new StringBuffer();

            String line = "";
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            // Return what has been read so far
        } finally{
            iStream.close();
            urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Runs downloadUrl on a background thread and hands the raw body to ParserTask on the UI
     * thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String>{

        /**
         * url[0] is the only argument used; any further URLs passed to execute are ignored.
         */
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            try{
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            }catch(Exception e){
                // A download error is logged, and the empty string is still passed on to
                // ParserTask.
                Log.d("Background Task",e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A new ParserTask is created for each result, because an AsyncTask instance can be
            // executed only once.
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    /**
     * Parses the directions JSON with DirectionJSONParse on a background thread, then reads each
     * route's points and distance on the UI thread.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>> >{

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            // Stays null if the JSON cannot be parsed; onPostExecute treats null the same as an
            // empty route list.
            List<List<HashMap<String, String>>> routes = null;

            try{
                // An empty string from a failed download throws here, so routes stays null.
                jObject = new JSONObject(jsonData[0]);
                DirectionJSONParse parser = new DirectionJSONParse();

                // Starts parsing data
                routes = parser.parse(jObject);
            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();
            String distance = "";
            String duration = "";

            // With no routes, a toast is shown and the method returns before the distance view is
            // touched.
            if(result == null || result.size()<1){
                Toast.makeText(getBaseContext(), "No Points, Aktifkan GPS", Toast.LENGTH_SHORT).show();
                return;
            }

            // Traversing through all the routes
            for(int i=0;i<result.size();i++){
                // Fresh point and line lists for each route, so points from different routes are
                // not mixed.
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for(int j=0;j<path.size();j++){
                    HashMap<String,String> point = path.get(j);

                    // Each path is read as metadata first: entry 0 carries "distance" and entry 1
                    // "duration", and real coordinates start at entry 2. A path of 5 entries
                    // therefore gives 3 LatLng points.
                    if(j==0){	// Get distance from the list
                        distance = point.get("distance");
                        continue;
                    }else if(j==1){ // Get duration from the list
                        duration = point.get("duration");
                        continue;
                    }
                    // parseDouble throws on a missing or non-numeric "lat" or "lng", and nothing
                    // in this method catches it.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                lineOptions.width(6);
                lineOptions.color(c.getResources().getColor(R.color.colorPrimary));

            }
            // Shows the distance from the last route read, replacing the formatted "KM" text set
            // in onCreate.
            tvDistance.setText(distance);
        }
    }

    /**
     * Back never returns to the previous activity; it always goes to the dashboard through
     * aa.startForwardAndFinish.
     */
    @Override
    public void onBackPressed() {
        aa.startForwardAndFinish(new Intent(this, ActivityDashboard.class));
    }
}
