/*
 * Drives the pickup-and-complete screen for one order. onCreate reads the order fields from the
 * launching Intent, wires the detail, call and complete buttons, and then starts two independent
 * flows. The first flow loads the map and places the origin and destination markers. The second
 * downloads a Directions route on a background task, parses it on a second task, and shows
 * distance and time. Completing the order posts its id to the server and, on success, replaces
 * this screen with the thank-you screen.
 */
package id.co.seldalor.transport.driver.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.AppController;
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.additional.Utility;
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

public class ActivitySelesaikanLayanan extends ParentActivity implements OnMapReadyCallback {
    private static final String TAG = ActivitySelesaikanLayanan.class.getSimpleName();
    private RelativeLayout BRVSelesai, BRVTelpon;
    private FloatingActionButton fab_detail_selsaikan;
    private MapFragment mapFragment;
    private TextView tvJarakWaktu, tvLayanan, tvCustomerName, tvAllOrder, tvEsTarifCompleteOr, tvKeteranganCustomer;
    private GoogleMap Map_DetailOrder;
    /**
     * Set only by ParserTask after a successful parse and read by onMapReady. It stays null until
     * a route arrives.
     */
    private PolylineOptions route;
    /**
     * Device position captured once in onCreate; the camera centers here and the value is never
     * refreshed.
     */
    private LatLng latLng;
    private Utility ut;

    private String desTarif;
    /**
     * dpDari and dpKe hold "lat,lng" text. The same strings feed the Directions URL and the marker
     * parsing in onMapReady.
     */
    private String dpJenisOrder, dpDari, dpKOtaAsal, dnamacus, dnoHPcus, dpKe, dID, dStatus, dallOrder, dpKotaTujuan, dKeteranganCus;
    private GPS_Tracker gps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_selesaikan_layanan);
        setJudul("Halaman Penjemputan");
        ut = new Utility(c);

        // Each extra is read as a string, and a missing key leaves its field null.
        Intent dhpick = getIntent();
        dpJenisOrder = dhpick.getStringExtra("djenis_order");
        dpDari = dhpick.getStringExtra("dari");
        dpKe = dhpick.getStringExtra("ke");
        dID = dhpick.getStringExtra("did");
        dStatus = dhpick.getStringExtra("dstatus");
        dpKOtaAsal = dhpick.getStringExtra("dkota_asal");
        dpKotaTujuan = dhpick.getStringExtra("dkota_tujuan");
        dnamacus = dhpick.getStringExtra("dnamacus");
        dnoHPcus = dhpick.getStringExtra("dtelponcus");
        dallOrder = dhpick.getStringExtra("dallorder");
        desTarif = dhpick.getStringExtra("destimasi_tarif");
        dKeteranganCus = dhpick.getStringExtra("dketerangan_customer");

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aa.finishThis();
            }
        });

        System.out.println("NOMER HP" + " " + dnoHPcus);

        fab_detail_selsaikan = (FloatingActionButton) findViewById(R.id.fab_selesai_layanan);
        fab_detail_selsaikan.setOnClickListener(fabDetail);
        tvJarakWaktu = (TextView) findViewById(R.id.tv_jarak_waktu);

        gps = new GPS_Tracker(c);
        latLng = new LatLng(gps.getLatitude(), gps.getLongitude());
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_detail_layanan_dua);
        // The route download starts right after this in onCreate, so map setup and routing run
        // side by side. Whichever finishes last puts the route's polyline on the map.
        mapFragment.getMapAsync(this);

        BRVSelesai = (RelativeLayout) findViewById(R.id.BRV_Layanan_Selesai);
        BRVTelpon = (RelativeLayout) findViewById(R.id.BRV_Telpon_Customer);
        BRVSelesai.setOnClickListener(BRVcomplete);
        BRVTelpon.setOnClickListener(BRVCC);

        // Origin and destination go into the query unchanged. For example "-6.2,106.8" becomes
        // origin=-6.2,106.8.
        String urld = getDirectionsUrl(dpDari, dpKe);
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute(urld);
    }

    /**
     * Opens the order detail sheet.
     */
    View.OnClickListener fabDetail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBottomSheet(v);
        }
    };

    View.OnClickListener BRVcomplete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CompleteOrder();
        }
    };

    View.OnClickListener BRVCC = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The number must be non-empty and longer than 5 characters. "08123" (5 chars) gets
            // the invalid-number toast, while "081234" goes on to dial.
            if (!TextUtils.isEmpty(dnoHPcus) && dnoHPcus.length() > 5) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + dnoHPcus));
                // The call starts only when CALL_PHONE is already granted. No permission is
                // requested here, so otherwise the tap does nothing.
                if (ActivityCompat.checkSelfPermission(ActivitySelesaikanLayanan.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
            } else
                st.show_short("Nomer Telpon Tidak Valid");
        }
    };

    /**
     * Each call inflates a new sheet and rebinds the detail TextView fields to that sheet's views.
     * The fields therefore always point at the latest sheet.
     */
    public void openBottomSheet(View v) {

        ut = new Utility(c);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);

        tvLayanan = (TextView) view.findViewById(R.id.tv_taken_tipe_layanan_detail_2);
        tvCustomerName = (TextView) view.findViewById(R.id.tv_taken_customer_name_detail_2);
        tvAllOrder = (TextView) view.findViewById(R.id.tv_taken_info_qty_customer_order_detail_2);
        tvEsTarifCompleteOr = (TextView) view.findViewById(R.id.tv_tarif_takenOrder);
        tvKeteranganCustomer = (TextView) view.findViewById(R.id.tv_keterangandetail_tko);

        tvLayanan.setText(dpJenisOrder);
        tvCustomerName.setText(dnamacus);
        // Shows the order count followed by the word "Kali", for example "3 Kali".
        tvAllOrder.setText(dallOrder + " " + "Kali");

        String esTarif = ut.getFormattedPrice(desTarif);
        tvEsTarifCompleteOr.setText("Rp." + " " + esTarif);
        tvKeteranganCustomer.setText(dKeteranganCus);

        Dialog mBottomSheetDialog = new Dialog(ActivitySelesaikanLayanan.this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        // The sheet spans the full width, is only as tall as its content, and is anchored to the
        // top of the window.
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.TOP);
        mBottomSheetDialog.show();
    }

    /**
     * Posts the order id to the completion endpoint behind a spinner that cannot be cancelled. The
     * listeners decide whether to stay on this screen or move on.
     */
    private void CompleteOrder() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Selesaikan Layanan...");
        pd.setCancelable(false);
        pd.show();

        DriverSH.getInstance(c);
        // The request body is a JSON object with a single order_id taken from the launching
        // Intent, for example {"order_id":"123"}.
        Map torder = new HashMap();
        torder.put("order_id", dID);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                API.ORDER_COMPLETE_BYDRIVER, new JSONObject(torder),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("error")) {
                                // A 2xx answer whose body says error is a failure: show the
                                // server's text and stay on this screen.
                                JSONObject data = response.optJSONObject("data");
                                st.show_short(data != null ? data.optString("app_message") : response.optString("message"));
                                pd.dismiss();
                                return;
                            }
                            // Any other successful response opens the thank-you screen. The toast
                            // is skipped when "message" is not a JSON object, because
                            // getJSONObject then throws into the catch.
                            st.show(String.valueOf(response.getJSONObject("message")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Also reached when the try throws before the error check, for example
                        // when "error" is missing. A malformed success body therefore still leads
                        // to the thank-you screen.
                        aa.startForwardAndFinish(new Intent(ActivitySelesaikanLayanan.this, ActivityThankYou.class));
                        pd.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                try {
                    // Only a 406 body carries a user-facing app_message. Unreadable bodies are
                    // only logged (a missing one also tells the driver there is no connection),
                    // and the spinner is dismissed after the try either way.
                    JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                    String codee = error.getString("code");
                    String datae = error.getString("data");
                    if (codee.equalsIgnoreCase("406")) {
                        String app_message = new JSONObject(datae).getString("app_message");
                        st.show_short(app_message);
                    } else {

                        st.show("Tidak Bisa Menyelesaikan Layanan");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (volleyError.networkResponse == null) {
                        st.show_short("Tidak ada Koneksi Internet, Mohon Cek Koneksi Internet Anda.");
                    }
                }
                pd.dismiss();
            }

        }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer" + " " + DriverSH.getInstance(c).getData("token"));
                return map;
            }
        };
        // Same timeout as the rest of the app's requests: 30000 ms per attempt, with Volley's
        // default retries and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private String getDirectionsUrl(String origin, String dest) {
        String str_origin = "origin=" + origin;
        System.out.println("ORIGIN" + " " + "latlon" + " " + origin);
        String str_dest = "destination=" + dest;
        System.out.println("DESTINATION" + " " + "lalon" + " " + dest);
        String sensor = "sensor=false";
        String avoid = "avoid=tolls|highways|ferries";

        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + avoid;

        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        return url;
    }

    /**
     * Returns the whole response body, or "" when anything inside the try fails, because that
     * catch swallows every exception. Only an IOException thrown while closing the stream can
     * leave this method.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            // Lines are joined without separators. That is harmless for JSON, whose line breaks
            // are only whitespace.
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
        } finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Stores the map so a later ParserTask can draw on it. If parsing already finished, its
     * polyline is added right away.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Map_DetailOrder = googleMap;
        if (route != null) Map_DetailOrder.addPolyline(route);

        // Zoom 12, centered on the position captured in onCreate.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 12);
        // Markers, my-location and camera movement happen only when fine or coarse location is
        // granted. Without either, the driver sees only a toast and an unmarked map.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager
                .PERMISSION_GRANTED &&

                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager
                        .PERMISSION_GRANTED) {

            st.show_short("permition tidak diperbolehkan");
        } else {
            Map_DetailOrder.setMyLocationEnabled(true);
            Map_DetailOrder.animateCamera(cameraUpdate);
            UiSettings ui = Map_DetailOrder.getUiSettings();
            ui.setMyLocationButtonEnabled(true);
            ui.setMapToolbarEnabled(true);
            ui.setCompassEnabled(true);
            ui.setAllGesturesEnabled(true);
            ui.setZoomControlsEnabled(true);
            // "lat,lng" is split on the comma: index 0 is latitude and index 1 is longitude. For
            // example "-6.2,106.8" gives (-6.2, 106.8), while text without a comma throws here.
            String[] latlongdari = dpDari.split(",");
            double latitudedari = Double.parseDouble(latlongdari[0]);
            double longitudedari = Double.parseDouble(latlongdari[1]);
            LatLng LatLon_dari = new LatLng(latitudedari, longitudedari);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(LatLon_dari);
            markerOptions.title(dpKOtaAsal);
            Map_DetailOrder.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_user_38));
            String[] latlongke = dpKe.split(",");
            double latitude_ke = Double.parseDouble(latlongke[0]);
            double longitude_ke = Double.parseDouble(latlongke[1]);
            LatLng LatLon_ke = new LatLng(latitude_ke, longitude_ke);
            // The same MarkerOptions is reused. addMarker already built the origin marker from its
            // earlier state, so the new position and title only shape the destination marker.
            markerOptions.position(LatLon_ke);
            markerOptions.title(dpKotaTujuan);
            Map_DetailOrder.addMarker(markerOptions).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_tujuan_38));
        }
    }

    /**
     * Fetches the route JSON off the UI thread and then hands it to ParserTask from onPostExecute,
     * which runs on the UI thread.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {

            String data = "";

            try {
                // downloadUrl already turns most failures into "". This catch covers the
                // IOException it can still throw while closing, and leaves data as "".
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);

        }
    }

    /**
     * Parses the Directions JSON with DirectionJSONParse on a background thread. An empty download
     * makes the JSONObject constructor throw, so routes stays null.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try {
                jObject = new JSONObject(jsonData[0]);

                DirectionJSONParse parser = new DirectionJSONParse();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();

            String distance = "";
            String duration = "";
            // result is null when the download or the parsing failed
            if (result == null || result.size() < 1) {
                Toast.makeText(getBaseContext(), "No Points, Aktifkan GPS", Toast.LENGTH_SHORT).show();
            } else {
                // Every route builds its own PolylineOptions, but only the last one survives in
                // lineOptions. Distance and duration also end up taken from the last route.
                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        // The first two entries of each path carry distance and duration rather
                        // than coordinates, so points start at index 2. A path of 5 entries yields
                        // 3 points.
                        if (j == 0) {
                            distance = point.get("distance");
                            continue;
                        } else if (j == 1) {
                            duration = point.get("duration");
                            continue;
                        }
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    // The line is 6 pixels wide and uses the app's primary color.
                    lineOptions.width(6);
                    lineOptions.color(c.getResources().getColor(R.color.colorPrimary));
                }
                // Produces text of the form "Jarak: <distance>, Waktu: <duration>" with the
                // parser's strings inserted as they are.
                tvJarakWaktu.setText(new StringBuilder().append("Jarak: ").append(distance).append(", Waktu: ").append(duration).toString());
                // Stored so onMapReady can draw it if the map is not ready yet. If the map is
                // already ready, the line is drawn immediately below.
                route = lineOptions;
                if (Map_DetailOrder != null) Map_DetailOrder.addPolyline(route);
            }
        }
    }
}
