/*
 * Runs the driver's main dashboard screen. It fills the navigation header from values read through
 * DriverSH, lets the driver switch their availability on or off, and shows two card lists, the
 * driver's own orders and the live orders near them, each rebuilt from a Volley JSON request.
 * Every request in this class goes through AppController's queue with a 30-second timeout and the
 * stored token as a bearer header, and its callbacks write straight into the views. onCreate,
 * onResume and the swipe-to-refresh path re-run the same loaders, and on a 200 response each list
 * is cleared before its cards are added, so a refresh replaces the cards rather than appending to
 * them. The search radius passes between methods only through storage: getRadiusParameter writes
 * it and LiveOrder reads it, while a local "progress" broadcast can append a single live-order
 * card between refreshes.
 */
package id.co.seldalor.transport.driver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import id.co.seldalor.transport.driver.activity.ActivityAktifasi;
import id.co.seldalor.transport.driver.activity.ActivityBonusOperasional;
import id.co.seldalor.transport.driver.activity.ActivityContactUs;
import id.co.seldalor.transport.driver.activity.ActivityDeposit;
import id.co.seldalor.transport.driver.activity.ActivityDetailLayananTaken;
import id.co.seldalor.transport.driver.activity.ActivityDetailOrder;
import id.co.seldalor.transport.driver.activity.ActivityGantiPassword;
import id.co.seldalor.transport.driver.activity.ActivityInsentifAkuisisi;
import id.co.seldalor.transport.driver.activity.ActivityKonfirmasiDeposit;
import id.co.seldalor.transport.driver.activity.ActivityListBeritaAntar;
import id.co.seldalor.transport.driver.activity.ActivityListLayananSelesai;
import id.co.seldalor.transport.driver.activity.ActivityLogin;
import id.co.seldalor.transport.driver.activity.ActivityMyProfile;
import id.co.seldalor.transport.driver.activity.ActivityPointReward;
import id.co.seldalor.transport.driver.activity.ActivitySelesaikanLayanan;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.additional.Alert;
import id.co.seldalor.transport.driver.additional.AnimasiActivity;
import id.co.seldalor.transport.driver.additional.AppController;
import id.co.seldalor.transport.driver.additional.Checker;
import id.co.seldalor.transport.driver.additional.ImageApik;
import id.co.seldalor.transport.driver.additional.ParentActivity;
import id.co.seldalor.transport.driver.additional.ShowToast;
import id.co.seldalor.transport.driver.helpers.utils.GeneralUtils;
import id.co.seldalor.transport.driver.kelas.DriverSH;
import id.co.seldalor.transport.driver.kelas.DriverSHN;
import id.co.seldalor.transport.driver.kelas.GPS_Tracker;
import id.co.seldalor.transport.driver.kelas.ServiceUpdateLocationDriver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that the pull gesture on the swipe container
 * calls onRefresh, which hands the reload to the message handler defined below.
 */
public class ActivityDashboard extends ParentActivity implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Set to this activity at the very start of onCreate. Listeners, request callbacks and
     * getHeaders all read it later to open DriverSH and DriverSHN, so it must be assigned before
     * any of them can run.
     */
    private Context context;
    /**
     * The pull-to-refresh container. Several loaders call setRefreshing(false) on it as their
     * first step, so the spinner is switched off as soon as a reload begins.
     */
    private SwipeRefreshLayout sfl_Order;
    private ScrollView sv_order;
    /**
     * Containers for the two card lists. LiveOrder, myOrder and the broadcast receiver add cards
     * to them, and the on/off switch shows or hides both of them together.
     */
    private LinearLayout layout_item_live_order,layout_item_my_order;
    private DrawerLayout drawerLayout;
    private ShowToast showToast;
    /**
     * The two halves of the on/off switch in the navigation header, plus the rating and news
     * buttons on the main layout that carry the count badges.
     */
    private RelativeLayout BRV_Switch_On, BRV_Switch_Off,BRating,BBerita;
    private ImageApik imageApik;
    private ImageView ivnavHeaderDriverProfile;
    private AnimasiActivity animasiActivity;
    private GPS_Tracker gps;
    private Checker checker;
    /**
     * latlon holds the last position as "latitude,longitude" and is rebuilt by each LiveOrder
     * call. The other two strings hold the badge numbers as text, derived in countberita and
     * countRating.
     */
    private String latlon,jumlahberita,jumlahrating;
    private double latitude,longitude;
    /**
     * The badge labels on the news and rating buttons. The count methods set their text and
     * visibility, and the click listeners hide them.
     */
    private TextView tvnum_berita,tvnum_koment;
    private TextView tvTaksi,tvMotor,tvNamaDriver,tvIDDriver,tvDriverOn,tvDriverOff;
    /**
     * Log tag taken from the simple class name and used by VolleyLog and Log in the request
     * callbacks.
     */
    private static final String TAG = ActivityDashboard.class.getSimpleName();

    // ==== Boolean Refresh Otomatis
    boolean refreshToggle = true;
    /**
     * Number of driver news posts not yet counted, that is, the server count minus the stored
     * berita_count. It is set back to 0 when that difference comes out negative.
     */
    int cberitabaru = 0;
    /**
     * Number of completed orders beyond the stored rating_count. It is worked out the same way as
     * the news count and is also reset to 0 when negative.
     */
    int cratingbaru = 0;
    // === Notif Berita
    int ctberita ;
    // === Notif Rating
    int ctrating;

    // === Set Waktu Back Ground Service
    private static long UPDATES_CHECK_INTERVAL = 1000*60*2;

    /**
     * Short helper that resolves a string resource. checkPlayServices uses it to build the title
     * and message of the unsupported-device alert.
     */
    @Override
    protected String s(int resString) {
        return getString(resString);
    }

    /**
     * Order matters here: the content view must be set before any findViewById, context must be
     * set before the helpers that take it, and the views used by the loaders must be bound before
     * myOrder, LiveOrder and the count methods run, because their callbacks write into those
     * views.
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftarorder);
        // The helper objects and request headers created below all take this context.
        context = this;
        showToast = new ShowToast(context);
        final DriverSH DSH = new DriverSH(context);
        // Called before any request in this method is built, since each request URL below is read
        // from API fields.
        API.setAPI(this);

        // ==== Register Image API
        imageApik = new ImageApik(context);
        animasiActivity = new AnimasiActivity(context);
        // Sends the current push token to the server. It only sends when GeneralUtils reports a
        // network connection, and otherwise does nothing until the next onCreate.
        sendFCMTokenToServer();

        sv_order = (ScrollView)findViewById(R.id.sv_daftar_order);
        sfl_Order = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        layout_item_live_order = (LinearLayout)findViewById(R.id.ll_inflateitem_live_order);
        // The container for the driver's own orders. myOrder clears and refills it.
        layout_item_my_order = (LinearLayout)findViewById(R.id.emboh);
        tvnum_berita = (TextView) findViewById(R.id.notif_numb_berita);
        tvnum_koment = (TextView)findViewById(R.id.notif_numb_koment);

        // === GPS_Aktif
        gps = new GPS_Tracker(context);
        // === Latitude & Longitude
        latlon = String.valueOf(gps.getLatitude()) + ","  + String.valueOf(gps.getLongitude());


        // === Action Bar Toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.tool_bar);
        // The toolbar must become the support action bar before setToolbarTitle, because that
        // method goes through getSupportActionBar().
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.putih));
        // Window.setNavigationBarColor is only available from API level 21.
        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));

        // setup drawer
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // The empty title leaves the toolbar without visible text next to the drawer icon.
        setToolbarTitle("");
        // The drawer menu's item selections go to the navView listener, which also closes the
        // drawer.
        navigationView.setNavigationItemSelectedListener(navView);

        // === View nav_header_main
        View header = navigationView.getHeaderView(0);

        // === Text View Nama Driver Nav Header
        tvNamaDriver = (TextView)header.findViewById(R.id.tv_nama_driver_navbar);
        // Header labels come straight from the values stored under "nama" and "antar_id".
        tvNamaDriver.setText(DSH.getData("nama"));

        // === Text View ID Driver Nav Header
        tvIDDriver = (TextView)header.findViewById(R.id.tvID_Driver_Navbar);
        tvIDDriver.setText(DSH.getData("antar_id"));


        // === ImageView Foto Profile Driver
        ivnavHeaderDriverProfile = (ImageView)header.findViewById(R.id.CIV_prof_pengemudi_navbar);
        if (DSH.getData("foto").equalsIgnoreCase("http://app-backend.example/demo/transport/upload/driver")) {
            imageApik.displayImage("drawable://" + R.drawable.default_driver_photo, ivnavHeaderDriverProfile);
        } else {
            imageApik.displayImage(DSH.getData("foto").toString(), ivnavHeaderDriverProfile);
        }
        // Tapping the header photo opens the profile screen.
        ivnavHeaderDriverProfile.setOnClickListener(ivtoProfile);


        // === Button Driver ON
        BRV_Switch_On = (RelativeLayout)header.findViewById(R.id.BRV_switch_ON);
        // The off half of the switch. Both halves are restyled together so that only one looks
        // active at a time.
        BRV_Switch_Off = (RelativeLayout)header.findViewById(R.id.BRV_switch_OFF);

        // === Text View Driver ON
        tvDriverOn = (TextView)header.findViewById(R.id.tvDriverON);
        // The two halves have separate labels. Their text colour swaps along with the background,
        // so the active half has white text.
        tvDriverOff = (TextView)header.findViewById(R.id.tvDriverOFF);

        // === Condition Switch DriverOn/Off
        if (DSH.getData("status_active").equalsIgnoreCase("on")) {

            // "on" state: the off half gets the neutral background, the on half gets the
            // highlighted one, and both order lists are shown. If the stored value is neither "on"
            // nor "off", none of these views are changed and they keep their layout defaults.
            BRV_Switch_Off.setBackground(getResources().getDrawable(R.drawable.b_switch_kendaraan));
            tvDriverOff.setTextColor(getResources().getColor(R.color.colorHitamMuda));
            BRV_Switch_On.setBackground(getResources().getDrawable(R.drawable.button_driver_on));
            tvDriverOn.setTextColor(getResources().getColor(R.color.putih));
            layout_item_live_order.setVisibility(View.VISIBLE);
            layout_item_my_order.setVisibility(View.VISIBLE);

        } else if (DSH.getData("status_active").equalsIgnoreCase("off")) {

            // === Text View Driver OFF
            BRV_Switch_On.setBackground(getResources().getDrawable(R.drawable.b_switch_kendaraan));
            // "off" state mirrors the "on" branch and also hides both order lists, so a driver who
            // is off sees no order cards.
            tvDriverOn.setTextColor(getResources().getColor(R.color.colorHitamMuda));
            BRV_Switch_Off.setBackground(getResources().getDrawable(R.drawable.button_driver_off));
            tvDriverOff.setTextColor(getResources().getColor(R.color.putih));
            layout_item_live_order.setVisibility(View.GONE);
            layout_item_my_order.setVisibility(View.GONE);
        }

        // A tap does not restyle the switch directly. It sends a request through setStatusDriver,
        // and the views change only when the server's reply arrives.
        BRV_Switch_On.setOnClickListener(BRVSWITCHON);
        BRV_Switch_Off.setOnClickListener(BRVSWITCHOFF);

        //=== Side Menu Navigation Drawr
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The first drawer toggle. Its overrides only call through to super, so it behaves
            // like a plain ActionBarDrawerToggle.
            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {


            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // setDrawerListener keeps a single listener, so the registration of the second toggle
        // further down replaces this one.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        // === Onclick Rating dll
        actionBarDrawerToggle.syncState();

        // The rating and news buttons on the main layout. Their click listeners hide the badge and
        // then open the matching list.
        BRating = (RelativeLayout)findViewById(R.id.BRL_Rating);
        BBerita = (RelativeLayout)findViewById(R.id.BRV_berita);

        BRating.setOnClickListener(bRating);
        BBerita.setOnClickListener(bBerita);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A second toggle built on the same drawer and toolbar. Since it is registered last, it is
        // the listener the drawer keeps.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Replaces the default up indicator of this toggle with the app's menu icon.
        toggle.setHomeAsUpIndicator(R.drawable.icon_nav_menu);


        // === Warna Refresh List Layanan Bagian Atas
        sfl_Order.setColorSchemeColors(Color.parseColor("#ed037c"),Color.parseColor("#c40053"),Color.parseColor("#ffffff"),Color.parseColor("#51af50"));
        // The swipe gesture calls onRefresh on this activity.
        sfl_Order.setOnRefreshListener(this);


        // === Back Ground Service Update Location Driver
        StartBackgroundservices();



        // === List Live Order
        myOrder();
        // Both lists start loading here, and onResume requests them again when the activity first
        // comes to the foreground. The replies can arrive in any order, and each one replaces its
        // list on a 200 code.
        LiveOrder();


        // ===  Count Rating & Berita
        countberita();
        // Loads the badge numbers for news and completed orders. Each compares a server count with
        // a value stored in DriverSHN.
        countRating();
        // ===  Pemanggilan method Parameter
        getRadiusParameter();

        DSH.getData("jenis_kendaraan_active");

        // Shows Google's resolution dialog or the app's own alert when Play Services is not
        // usable. The boolean it returns is not used here.
        checkPlayServices();
        // Listens for local broadcasts with the "progress" action, which may carry a new order to
        // append as a card. onDestroy unregisters the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("progress"));
    }


    /**
     * Schedules ServiceUpdateLocationDriver to start now and then every UPDATES_CHECK_INTERVAL. It
     * uses RTC_WAKEUP, so the alarm can wake the device.
     */
    public void StartBackgroundservices() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent mIntent = new Intent(this, ServiceUpdateLocationDriver.class);
        // Request code 0 with no flags yields an equal PendingIntent on each call. setRepeating
        // with an equal PendingIntent cancels the earlier alarm, so calling this again replaces
        // the schedule rather than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, mIntent, 0);
        // The interval is 1000 * 60 * 2 = 120000 ms, which is two minutes. From API level 19
        // onward, repeating alarms are inexact, so the actual spacing can drift.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), UPDATES_CHECK_INTERVAL, pendingIntent);       // === Update Every 2 Minute
    }


    // ====== On Click Status Driver
    View.OnClickListener BRVSWITCHON = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // setStatusDriver asks the server for "On". The local "status_driver" value is written
            // at once, whatever the server replies, and it is a separate key from "status_active",
            // which only the reply updates.
            DriverSH DSH = new DriverSH(context);
            setStatusDriver("On");
            DSH.setData("status_driver", "On!!");
        }
    };

    /**
     * The off-switch counterpart of the listener above. It requests "Off" and writes its own
     * marker value to "status_driver".
     */
    View.OnClickListener BRVSWITCHOFF = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            DriverSH DSH = new DriverSH(context);
            setStatusDriver("Off");
            DSH.setData("status_driver", "Off!!");
        }
    };


    // ========= Intent Rating & Berita
    View.OnClickListener bRating = new View.OnClickListener() {
        // Hides the rating badge and opens the completed-orders list with a slide-in transition.
        // This listener does not write rating_count, so the badge number is worked out again on
        // the next countRating call.
        @Override
        public void onClick(View v) {

            // The badge is hidden before the new screen starts, so it is already gone when the
            // driver comes back, until the next count shows it again.
            tvnum_koment.setVisibility(View.GONE);
            Intent intent = new Intent(ActivityDashboard.this, ActivityListLayananSelesai.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
        }
    };

    /**
     * Same pattern for news: hide the news badge, then open the news list with the same
     * transition.
     */
    View.OnClickListener bBerita = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            tvnum_berita.setVisibility(View.GONE);
            Intent intent = new Intent(ActivityDashboard.this, ActivityListBeritaAntar.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
        }
    };

    // ====== Intent to Profile
    View.OnClickListener ivtoProfile = new View.OnClickListener() {
        // Opens the profile screen from the header photo, using the same transition as the other
        // list buttons.
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(ActivityDashboard.this, ActivityMyProfile.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
        }
    };

    // === NAV VIEW
    NavigationView.OnNavigationItemSelectedListener navView = new NavigationView.OnNavigationItemSelectedListener() {
        // Handles every drawer menu tap. It flips the item's checked state, closes the drawer, and
        // then starts the screen that matches the item id. It always returns true, so every item
        // is treated as handled.
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

         // Flips the checked mark. An item that was already checked becomes unchecked when it is
         // tapped again.
         if (item.isChecked()) {
            item.setChecked(false);
        }
        else
            item.setChecked(true);

         final DriverSH DSH = new DriverSH(context);
        // Closes the drawer before starting the next screen, so the drawer is already shut when
        // the user comes back.
        drawerLayout.closeDrawers();

        switch (item.getItemId()) {
            case R.id.nav_profil:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityMyProfile.class));
                break;

            case R.id.nav_gantipassword:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityGantiPassword.class));
                break;

            case R.id.nav_aktivasi:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityAktifasi.class));
                break;

            case R.id.nav_deposit:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityDeposit.class));
                break;

            case R.id.nav_bonusoperasional:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityBonusOperasional.class));
                break;

            case R.id.nav_insentif_akuisisi:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityInsentifAkuisisi.class));
                break;

            case R.id.nav_point_reward:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityPointReward.class));
                break;

            case R.id.nav_berita_antar:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityListBeritaAntar.class));
                break;

            case R.id.nav_konfirmasi_deposit:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityKonfirmasiDeposit.class));
                break;

            case R.id.nav_contact_us:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityContactUs.class));
                break;

            case R.id.nav_list_order_complete:
                animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityListLayananSelesai.class));
                break;

            // Sign-out clears everything stored through DriverSH, including the token that
            // getHeaders reads. It then opens the login screen and finishes this activity, so Back
            // does not return here.
            case R.id.nav_sign_out:
                DSH.clear();
                animasiActivity.startForwardAndFinish(new Intent(ActivityDashboard.this, ActivityLogin.class));
                break;

            default:
                // Any menu id not listed above only shows a short toast.
                Toast.makeText(getApplicationContext(), "AKTIFASI", Toast.LENGTH_SHORT).show();

        }
        return true;
    }
};

    // === Runable Bukan Timer Task
    Handler htminute = new Handler() {
        // Whichever branch runs, refreshToggle is flipped and the same four loaders run. The flag
        // only alternates between calls. RefreshOtomatis posts a Runnable to this handler, and a
        // posted Runnable runs its own run() rather than this method, so this method only runs for
        // messages sent to this handler.
        @Override
        public void handleMessage(Message msg) {
            if (refreshToggle) {
                refreshToggle = false;
                myOrder();
                LiveOrder();

                countberita();
                countRating();

            } else {
                refreshToggle = true;
                myOrder();
                LiveOrder();

                countberita();
                countRating();

            }

            // One second later it shows the reload toast and stops the spinner, whether the
            // requests have finished by then or not.
            sfl_Order.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Memuat Ulang Layanan", Toast.LENGTH_SHORT).show();
                    sfl_Order.setRefreshing(false);

                }
            }, 1000);
        }
    };

    /**
     * Target of onRefresh's sendEmptyMessage(0). Because it is created with no Looper argument
     * during activity construction, handleMessage runs on the main thread, which lets it touch the
     * views. Unlike htminute, it also fetches the radius parameter again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (refreshToggle) {
                refreshToggle = false;
                myOrder();
                LiveOrder();
                countberita();
                countRating();
                getRadiusParameter();

            } else {
                refreshToggle = true;
                myOrder();
                LiveOrder();

                countberita();
                countRating();
                getRadiusParameter();
            }

            // Stops the spinner one second after the reload starts. Most loaders have already
            // called setRefreshing(false) by then, so this mainly adds the toast.
            sfl_Order.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Memuat Ulang Layanan", Toast.LENGTH_SHORT).show();
                    sfl_Order.setRefreshing(false);
                }
            }, 1000);
        }
    };
    // =========================================================================
    // Set Status Driver
    private void setStatusDriver(final String status) {
        // Shows a non-cancelable spinner dialog while the status request runs. The reply callback
        // and the error callback both dismiss it, so the dialog closes in every outcome that
        // reaches one of them.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("Set Status...");
        pd.setCancelable(false);
        pd.show();
        // The body is built from a raw Map, giving a JSON object with a single field:
        // {"status_active": status}.
        Map change = new HashMap();
        change.put("status_active", status);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.DRIVER_SET_STATUS,
                new JSONObject(change),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        DriverSH DSH = new DriverSH(context);
                        try {
                            // The code is read as a string, so a numeric 200 and a string "200"
                            // both match.
                            String code = response.getString("code");
                            // On 200, the "data" field is read as text and parsed again. The
                            // server's status_active value is stored and drives the restyling, so
                            // the switch shows what the server reports, which may differ from what
                            // was requested.
                            if (code.equalsIgnoreCase("200")) {
                                String datao = response.getString("data");
                                JSONObject mainObject = new JSONObject(datao);
                                String statusAktive = mainObject.getString("status_active");
                                DSH.setData("status_active", statusAktive);

                                if (statusAktive.equalsIgnoreCase("on")) {

                                    BRV_Switch_Off.setBackground(getResources().getDrawable(R.drawable.b_switch_kendaraan));
                                    tvDriverOff.setTextColor(getResources().getColor(R.color.colorHitamMuda));
                                    BRV_Switch_On.setBackground(getResources().getDrawable(R.drawable.button_driver_on));
                                    tvDriverOn.setTextColor(getResources().getColor(R.color.putih));
                                    layout_item_live_order.setVisibility(View.VISIBLE);
                                    layout_item_my_order.setVisibility(View.VISIBLE);

                                } else if (statusAktive.equalsIgnoreCase("off")) {
                                    // === Text View Driver OFF
                                    BRV_Switch_On.setBackground(getResources().getDrawable(R.drawable.b_switch_kendaraan));
                                    tvDriverOn.setTextColor(getResources().getColor(R.color.colorHitamMuda));
                                    BRV_Switch_Off.setBackground(getResources().getDrawable(R.drawable.button_driver_off));
                                    tvDriverOff.setTextColor(getResources().getColor(R.color.putih));
                                    layout_item_live_order.setVisibility(View.GONE);
                                    layout_item_my_order.setVisibility(View.GONE);

                                }


                            }
                            // Read after the status handling. If "error" is missing, the
                            // JSONException is caught after the views have already been updated.
                            boolean error = response.getBoolean("error");
                            System.out.println("UPDATE STATUS  "+ error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Outside the try block, so the dialog closes even when parsing the reply
                        // fails.
                        pd.dismiss();

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                // With no connection, the toast shows the text stored under
                // "parameter_no_connection" instead of parsing a body.
                if (volleyError instanceof NoConnectionError) {
                   String serror =  new DriverSH(context).getData("parameter_no_connection").toString();
                    System.out.println("NO CONNECTION "+serror);
                    showToast.show_short(serror);
                } else {
                    try {
                        // For other errors, the body is parsed as JSON. An error without a network
                        // response, such as a timeout, throws here, the catch below handles it,
                        // and only the dialog dismissal follows.
                        JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                        String codee = error.getString("code");
                        String datae = error.getString("data");
                        System.out.println("ERROR Response " + error);
                        // A 406 reply carries a message for the user in data.app_message. Any
                        // other code shows a fixed toast.
                        if (codee.equalsIgnoreCase("406")) {
                            JSONObject mainObject = new JSONObject(datae);
                            String app_message = mainObject.getString("app_message");
                            showToast.show_short(app_message);

                        } else {
                            showToast.show("Tidak Bisa Mengubah Status");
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
                Map<String, String> map = new HashMap<>();
                DriverSH driverToken = DriverSH.getInstance(context);
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + driverToken.getData("token"));
                return map;
            }
        };

        // 30000 ms initial timeout, with Volley's default retry count and backoff multiplier. The
        // same policy is used by every request in this class.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    //   ======== MyOrder

    private void myOrder() {
        // Stops the swipe spinner at the start of the load, not when the reply arrives.
        sfl_Order.setRefreshing(false);
        // Asks for the first 20 orders (start=0, limit=20) whose status is "taken order" or
        // "picked up". Spaces are encoded as %20 and the comma separates the two statuses.
        String urlgetOrder = API.DRIVER_MYLIST_ORDER + "?start=0&limit=20&status_order=taken%20order,picked%20up";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("MYORDER " + response.toString());
                try {
                    boolean error = response.getBoolean("error");
                    String datao = response.getString("data");
                    String code = response.getString("code");

                    // Only a 200 code rebuilds the list. Any other code leaves the cards from the
                    // previous load on screen.
                    if (code.equalsIgnoreCase("200")) {


                        // "data" is fetched with getString and parsed again. This works whether
                        // the server sends it as a nested object or as a JSON-encoded string. The
                        // nested customer and total_order values below are handled the same way.
                        JSONObject mainObject = new JSONObject(datao);
                        JSONArray ORDERv = mainObject.getJSONArray("order");

                        // Cleared before the loop, so this load's cards replace the earlier ones.
                        layout_item_my_order.removeAllViews();
                        // A missing key in any order throws JSONException and ends the loop. Cards
                        // already added for earlier orders stay on screen, and later orders are
                        // not shown.
                        for (int i = 0; i < ORDERv.length(); i++) {
                            JSONObject p = (JSONObject)ORDERv.get(i);
                            String CustomerData = p.getString("customer");
                            JSONObject DataCusObject = new JSONObject(CustomerData);
                            String TotalOrderCustomer = DataCusObject.getString("total_order");
                            JSONObject DataTotOrderCustomer = new JSONObject(TotalOrderCustomer);

                            final String Dkota_asal = p.getString("kota_asal");
                            final String Dkota_tujuan = p.getString("kota_tujuan");
                            final String Dwaktu_antar = p.getString("waktu_antar");
                            final String DId_order = p.getString("id");
                            final String Dalamat_penjemputan = p.getString("alamat_penjemputan");
                            final String Dalamat_tujuan = p.getString("alamat_tujuan");
                            // distance is the only optional field here: optString returns an empty
                            // string instead of throwing when the key is absent.
                            final String Djarak = p.optString("distance");
                            final String Djenis_order = p.getString("jenis_order");
                            final String Destimasi_tarif = p.getString("estimasi_tarif");
                            final String Dketerangan_customer = p.getString("keterangan_customer");
                            final String Ddari = p.getString("dari");
                            final String Dke = p.getString("ke");
                            final String Dstatus = p.getString("status");
                            final String DnamaCustomer = DataCusObject.getString("nama");
                            final String DNoHPCustomer = DataCusObject.getString("no_hp");
                            final String DAllOrder = DataTotOrderCustomer.getString("all_order");

                            View v = getLayoutInflater().inflate(R.layout.item_liveorder, null);
                            CardView view = (CardView) v.findViewById(R.id.cv_liveorder);
                            TextView tvAsal = (TextView)v.findViewById(R.id.tv_cv_asal);
                            TextView tvTujuan = (TextView)v.findViewById(R.id.tv_cv_tujuan);
                            TextView tvWaktu_Antar = (TextView)v.findViewById(R.id.tv_cv_tanggal);
                            TextView tvLayanan = (TextView)v.findViewById(R.id.tv_cv_myorderlayanan);

                            // The card shows the delivery time converted by GeneralUtils, while
                            // the raw waktu_antar value is what gets passed on as an extra.
                            final String fDate = GeneralUtils.convertDateToHumanFormat(Dwaktu_antar);
                            tvAsal.setText(Dkota_asal);
                            tvTujuan.setText(Dkota_tujuan);
                            tvWaktu_Antar.setText(fDate);
                            tvLayanan.setText("Layanan"+" "+Djenis_order);

                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both "dari" and "ke" must be non-empty, compared
                                    // case-insensitively with "". For example, if dari is empty,
                                    // the card only shows the invalid-order toast and no screen
                                    // opens.
                                    if (!Ddari.equalsIgnoreCase("") && !Dke.equalsIgnoreCase("")) {
                                        // The status decides the target screen. "picked up" opens
                                        // ActivitySelesaikanLayanan and "taken order" opens
                                        // ActivityDetailLayananTaken. Both receive the same extras.
                                        if (Dstatus.equalsIgnoreCase("picked up")){

                                            animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivitySelesaikanLayanan.class)
                                                    .putExtra("dkota_asal", Dkota_asal)
                                                    .putExtra("dkota_tujuan", Dkota_tujuan)
                                                    .putExtra("dwaktu_antar", Dwaktu_antar)
                                                    .putExtra("dari", Ddari)
                                                    .putExtra("ke", Dke)
                                                    .putExtra("did", DId_order)
                                                    .putExtra("dalamat_penjemputan", Dalamat_penjemputan)
                                                    .putExtra("dalamat_tujuan", Dalamat_tujuan)
                                                    .putExtra("ddistance", Djarak)
                                                    .putExtra("djenis_order", Djenis_order)
                                                    .putExtra("destimasi_tarif", Destimasi_tarif)
                                                    .putExtra("dketerangan_customer", Dketerangan_customer)
                                                    .putExtra("dstatus", Dstatus)
                                                    .putExtra("dnamacus", DnamaCustomer)
                                                    .putExtra("dtelponcus", DNoHPCustomer)
                                                    .putExtra("dallorder", DAllOrder));

                                        }

                                        else if (Dstatus.equalsIgnoreCase("taken order")){

                                            animasiActivity.startForward(new Intent(ActivityDashboard.this, ActivityDetailLayananTaken.class)
                                                    .putExtra("dkota_asal", Dkota_asal)
                                                    .putExtra("dkota_tujuan", Dkota_tujuan)
                                                    .putExtra("dwaktu_antar", Dwaktu_antar)
                                                    .putExtra("dari", Ddari)
                                                    .putExtra("ke", Dke)
                                                    .putExtra("did", DId_order)
                                                    .putExtra("dalamat_penjemputan", Dalamat_penjemputan)
                                                    .putExtra("dalamat_tujuan", Dalamat_tujuan)
                                                    .putExtra("ddistance", Djarak)
                                                    .putExtra("djenis_order", Djenis_order)
                                                    .putExtra("destimasi_tarif", Destimasi_tarif)
                                                    .putExtra("dketerangan_customer", Dketerangan_customer)
                                                    .putExtra("dstatus", Dstatus)
                                                    .putExtra("dnamacus", DnamaCustomer)
                                                    .putExtra("dtelponcus", DNoHPCustomer)
                                                    .putExtra("dallorder", DAllOrder));

                                        }else if(Dstatus.equalsIgnoreCase("order completed")) {
                                            // The remaining statuses open no screen. Each one only
                                            // shows a toast, and any status not listed shows
                                            // "ERROR".
                                            showToast.show_short("Order Telah Complete!!");
                                        }else if (Dstatus.equalsIgnoreCase("order canceled")){
                                            showToast.show_short("Order Telah Di cancel");
                                        }else{
                                            showToast.show_short("ERROR");
                                        }



                                    }else {
                                        showToast.show_short("Order Tidak Valid, Mohon menghubungi Admin");
                                    }
                                }
                            });

                            // Cards are appended in the order the server returned them.
                            layout_item_my_order.addView(v);

                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged. The list keeps whatever was added before the
                    // failure.
                    Log.i(TAG, e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                // Error handling follows the same three-way split as setStatusDriver: no
                // connection, a 406 with app_message, or a fixed toast. An error without a
                // response body ends in the catch block.
                if (volleyError instanceof NoConnectionError) {
                    showToast.show_short(DriverSH.getInstance(context).getData("parameter_no_connection").toString());
                } else {
                    try {
                        System.out.println("MYORDER ERROR "+ volleyError.toString());

                        JSONObject error = new JSONObject(new String(volleyError.networkResponse.data));
                        String codee = error.getString("code");
                        String datae = error.getString("data");
                        if (codee.equalsIgnoreCase("406")) {
                            JSONObject mainObject = new JSONObject(datae);
                            String app_message = mainObject.getString("app_message");
                            showToast.show_short(app_message);
                        } else {
                            showToast.show("Tidak Bisa Ambil Berita");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + DriverSH.getInstance(context).getData("token"));
                return map;
            }
        };
        // Same timeout and retry settings as the other requests in this class.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //menambah request ke queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    // Set title Pada Toolbar

    private void setToolbarTitle(String title) {
        // Throws if no support action bar has been set, which is why onCreate calls it only after
        // setSupportActionBar.
        getSupportActionBar().setTitle(title);
    }


    //   =========  Live Order
    private void LiveOrder() {
        // latlon is read again for every live-order query, so it uses the driver's latest known
        // position. The radius comes from storage. getRadiusParameter()
        // writes it asynchronously, so the first LiveOrder() after launch uses whatever radius was
        // stored before.
        gps = new GPS_Tracker(context);
        latlon = String.valueOf(gps.getLatitude()) + ","  + String.valueOf(gps.getLongitude());
        // latlon is appended directly after the ORDER_BY_RADIUS value, followed by the stored
        // radius, a fixed created_at value and a vehicle type fixed to "mobil". For example, a
        // latitude of -6.2 and a longitude of 106.8 give "-6.2,106.8&radius=…". If no radius has
        // been stored yet, that value goes into the URL as it is.
        String urlgetOrder = API.ORDER_BY_RADIUS  + latlon  + "&radius=" + DriverSH.getInstance(context).getData("parameter_radius") + "&created_at=waktu%20order&jenis_kendaraan=mobil";
        System.out.println("URL LIVE ORDER " + urlgetOrder);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                System.out.println("RESPONSE LIVE ORDER " + response.toString());

                try {
                    boolean error = response.getBoolean("error");
                    String datao = response.getString("data");
                    String code = response.getString("code");
                    if (code.equalsIgnoreCase("200")) {
                        JSONObject mainObject = new JSONObject(datao);
                        JSONArray ORDERv = mainObject.getJSONArray("order");


                        // Same rule as myOrder: the live list is cleared only on a 200 code, just
                        // before the new cards are added.
                        layout_item_live_order.removeAllViews();
                        for (int i = 0; i < ORDERv.length(); i++) {
                            JSONObject p = (JSONObject)ORDERv.get(i);
                            String customerid = p.getString("customer_id");
                            String CustomerData = p.getString("customer");
                            JSONObject DataCusObject = new JSONObject(CustomerData);
                            String TotalOrderCustomer = DataCusObject.getString("total_order");
                            JSONObject DataTotOrderCustomer = new JSONObject(TotalOrderCustomer);



                            View v = getLayoutInflater().inflate(R.layout.item_liveorder, null);
                            CardView cvLiveOrder = (CardView) v.findViewById(R.id.cv_liveorder);
                            TextView tvAsal = (TextView)v.findViewById(R.id.tv_cv_asal);
                            TextView tvTujuan = (TextView)v.findViewById(R.id.tv_cv_tujuan);
                            TextView tvWaktu_Antar = (TextView)v.findViewById(R.id.tv_cv_tanggal);
                            TextView tvLayanan = (TextView)v.findViewById(R.id.tv_cv_myorderlayanan);

                            // Here distance is read with getString, so a missing value throws,
                            // unlike in myOrder where it is optional, and the remaining orders are
                            // not shown.
                            final String Destimasi_jarak_tempuh= p.getString("estimasi_jarak_tempuh");
                            final String Dkota_asal = p.getString("kota_asal");
                            final String Dkota_tujuan = p.getString("kota_tujuan");
                            final String Dwaktu_antar = p.getString("waktu_antar");
                            final String DwaktuOrder = p.getString("waktu_order");
                            final String DId_order = p.getString("id");
                            final String Dalamat_penjemputan = p.getString("alamat_penjemputan");
                            final String Dalamat_tujuan = p.getString("alamat_tujuan");
                            final String Djarak = p.getString("distance");
                            final String Djenis_order = p.getString("jenis_order");
                            final String Destimasi_tarif = p.getString("estimasi_tarif");
                            final String Dketerangan_customer = p.getString("keterangan_customer");
                            final String Ddari = p.getString("dari");
                            final String Dke = p.getString("ke");
                            final String Dstatus = p.getString("status");
                            final String DnamaCustomer = DataCusObject.getString("nama");
                            final String DNoHPCustomer = DataCusObject.getString("no_hp");
                            final String DAllOrder = DataTotOrderCustomer.getString("all_order");


                            final String fDate = GeneralUtils.convertDateToHumanFormat(Dwaktu_antar);
                            tvAsal.setText(Dkota_asal);
                            tvTujuan.setText(Dkota_tujuan);
                            tvWaktu_Antar.setText(fDate);
                            tvLayanan.setText("Layanan"+" "+Djenis_order);
                            cvLiveOrder.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // ActivityDetailOrder receives the origin and destination
                                    // under "ddari" and "dke", while the my-order screens receive
                                    // them under "dari" and "ke". Extra names must match what each
                                    // target screen reads.
                                    animasiActivity.startForward(
                                            new Intent(ActivityDashboard.this, ActivityDetailOrder.class)
                                                    .putExtra("destimasi_jarak_tempuh",Destimasi_jarak_tempuh)
                                                    .putExtra("dkota_asal", Dkota_asal)
                                                    .putExtra("dkota_tujuan", Dkota_tujuan)
                                                    .putExtra("dwaktu_antar", Dwaktu_antar)
                                                    .putExtra("did", DId_order)
                                                    .putExtra("dalamat_penjemputan", Dalamat_penjemputan)
                                                    .putExtra("dalamat_tujuan", Dalamat_tujuan)
                                                    .putExtra("ddistance", Djarak)
                                                    .putExtra("djenis_order", Djenis_order)
                                                    .putExtra("destimasi_tarif", Destimasi_tarif)
                                                    .putExtra("dketerangan_customer", Dketerangan_customer)
                                                    .putExtra("ddari", Ddari)
                                                    .putExtra("dke", Dke)
                                                    .putExtra("dstatus", Dstatus)
                                                    .putExtra("dnamacus", DnamaCustomer)
                                                    .putExtra("dtelponcus", DNoHPCustomer)
                                                    .putExtra("dallorder", DAllOrder));
                                }
                            });

                            layout_item_live_order.addView(v);

                        }

                    }
                } catch (JSONException e) {
                    Log.i(TAG, e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged. The live list keeps its previous cards and no toast is
                // shown.
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + DriverSH.getInstance(context).getData("token"));
                return map;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //menambah request ke queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    // ====================== GET Parameter Radius
    private void getRadiusParameter() {
        // Fetches the search radius that LiveOrder uses. The reply is only stored, not used
        // directly, so it takes effect on the next LiveOrder call.
        String urlgetparamRadius = API.PARAMETER_RADIUS;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetparamRadius
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    String sparameter;
                    String datao = response.getString("data");
                    String code = response.getString("code");
                    String datapar;
                    // On 200 the value comes from data.parameter.param_value, with each level
                    // parsed again from text.
                    if (code.equalsIgnoreCase("200")) {
                        JSONObject mainObject = new JSONObject(datao);
                        datapar = mainObject.getString("parameter");
                        JSONObject parob = new JSONObject(datapar);
                        sparameter =parob.getString("param_value");
                        // Stored as text under "parameter_radius", the key that LiveOrder puts
                        // into its URL.
                        DriverSH.getInstance(context).setData("parameter_radius",sparameter);
                    }
                } catch (JSONException e) {
                    Log.i(TAG, e.getMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + DriverSH.getInstance(context).getData("token"));
                return map;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //menambah request ke queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }



//    ============================================================================================

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. Only when the drawer is already shut does it fall
        // through to the default behaviour, which leaves the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)) {
            drawer.closeDrawer(Gravity.START | Gravity.LEFT);

        } else super.onBackPressed();
    }

    // ============ Notif Berita
    private void countberita() {
         // Stops the spinner at the start, like myOrder does.
         sfl_Order.setRefreshing(false);
        String urlgetOrder = API.POST_LIST;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    String datao = response.getString("data");
                    String code = response.getString("code");
                    if (code.equalsIgnoreCase("200")) {
                        JSONObject mainObject = new JSONObject(datao);
                        JSONArray POSTv = mainObject.getJSONArray("post");
                        int jums = 0;
                        // Counts only posts whose kategori equals "berita driver", ignoring case.
                        // Other categories do not affect the badge.
                        for (int i = 0; i < POSTv.length(); i++) {
                            JSONObject p = (JSONObject) POSTv.get(i);
                            String kategori = p.getString("kategori");

                            if (kategori.equalsIgnoreCase("berita driver")) {
                                jums++;
                            }
                        }

                        // The stored count comes from DriverSHN. An empty value counts as 0, so on
                        // first use every driver news post counts as new.
                        String Cberita = new DriverSHN(context).getData("berita_count");
                        ctberita = 0;
                        if (Cberita.isEmpty()) {
                            ctberita = 0;
                        } else if (!Cberita.isEmpty()) {
                            ctberita = Integer.parseInt(Cberita);
                        }

                        // === Ukuran Notif Kurang baru dari count user
                        cberitabaru = jums - ctberita;
                        // Example: 7 matching posts with a stored count of 5 gives 2, and the
                        // badge reads "2". A stored count of 9 gives -2, the badge is hidden and
                        // cberitabaru is reset to 0.
                        jumlahberita=String.valueOf(cberitabaru);

                        // A difference of zero also hides the badge, so it only appears when there
                        // are more posts than the stored count.
                        if (cberitabaru == 0) {
                            tvnum_berita.setVisibility(View.GONE);

                        } else if (cberitabaru <0){
                            cberitabaru = 0;
                            tvnum_berita.setVisibility(View.GONE);
                        }

                        else{
                            tvnum_berita.setVisibility(View.VISIBLE);
                            tvnum_berita.setText(jumlahberita);
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                // Any request failure hides the news badge instead of leaving an old number on it.
                tvnum_berita.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + DriverSH.getInstance(context).getData("token"));
                return map;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //menambah request ke queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    // ===================  Count Rating Bintang
    private void countRating() {
        // The rating and news counters are read from DriverSHN, while the token comes from
        // DriverSH. The two stores are separate.
        final DriverSHN DSHN = new DriverSHN(context);
        sfl_Order.setRefreshing(false);
        // Asks for all completed orders without start or limit parameters, so the count covers
        // whatever the server returns in one reply.
        String urlgetOrder = API.DRIVER_MYLIST_ORDER + "?status_order=order%20completed";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlgetOrder
                , null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean error = response.getBoolean("error");
                    String code = response.getString("code");
                    String datao = response.getString("data");
                    if (code.equalsIgnoreCase("200")) {
                        JSONObject mainObject = new JSONObject(datao);
                        JSONArray POSTv = mainObject.getJSONArray("order");


                        // The completed-order count is simply the array length. Example: 12
                        // completed orders with a stored rating_count of 10 shows a badge of "2".
                        // An empty stored value counts as 0.
                        int jums = POSTv.length();
                        String Crating = DSHN.getData("rating_count");
                        if (Crating.isEmpty()) {
                            ctrating = 0;
                        } else if (!Crating.isEmpty()) {
                            ctrating = Integer.parseInt(Crating);
                        }

                        // === Ukuran Notif Kurang baru dari count user
                        cratingbaru = jums - ctrating;
                        jumlahrating=String.valueOf(cratingbaru);


                        // Zero or negative hides the badge. A negative difference is also reset to
                        // 0, as in countberita.
                        if (cratingbaru == 0) {
                            tvnum_koment.setVisibility(View.GONE);

                        } else if(cratingbaru < 0){
                            cratingbaru = 0;
                            tvnum_koment.setVisibility(View.GONE);
                        } else{
                            tvnum_koment.setVisibility(View.VISIBLE);
                            tvnum_koment.setText(jumlahrating);
                        }



                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, " Error : " + volleyError.getMessage());
                volleyError.printStackTrace();
                // Any request failure hides the rating badge.
                tvnum_koment.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                DriverSH dri = DriverSH.getInstance(context);
                Map<String, String> map = new HashMap<>();
                map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                map.put("Authorization", "bearer " + dri.getData("token"));
                return map;
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //menambah request ke queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Posts one Runnable on htminute that reloads both lists and both counts after 90000 ms (90
     * seconds). It does not post itself again, so each call gives a single delayed reload.
     */
    private void RefreshOtomatis() {
        htminute.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshToggle) {
                    refreshToggle = false;
                    myOrder();
                    LiveOrder();
                    countberita();
                    countRating();

                } else {
                    refreshToggle = true;
                    myOrder();
                    LiveOrder();
                    countberita();
                    countRating();

                }
            }
        }, 90000);

    }

    /**
     * Waits one second, turns the spinner on, and then sends message 0 to handler, which reloads
     * everything. The loaders switch the spinner off again, and handler's own one-second post adds
     * the toast.
     */
    @Override
    public void onRefresh() {
        sfl_Order.postDelayed(new Runnable() {
            @Override
            public void run() {
                sfl_Order.setRefreshing(true);
                handler.sendEmptyMessage(0);
            }
        }, 1000);

    }

    //==========  Checker
    @Override
    public void onResume() {
        // Reloads both lists, both counts and the radius every time the activity returns to the
        // foreground. On first launch this comes right after onCreate's own loads, so each request
        // is sent twice.
        super.onResume();
        DriverSH DSH = new DriverSH(context);
        myOrder();
        LiveOrder();
        countberita();
        countRating();
        getRadiusParameter();

        // === Jalanin Checker
        if (checker == null) {
            // The Checker is created once per activity instance. Its close action finishes this
            // activity.
            checker = new Checker(this);
            checker.setOnCloseClickListener(new Checker.OnCloseClickListener() {
                @Override
                public void onClose() {
                    finish();
                }
            });

        }

        // Runs the session check on every resume, including the first one.
        checker.cekSession();

        if(!(TextUtils.isEmpty(DSH.getData("fcm_token")))){

        }


     }
    //==========  Checker =========================================================================

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so no broadcast reaches a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }




//============================ Message Broad Cast Receiver Cancel Order and New Order ==========

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Registered through LocalBroadcastManager, so onReceive runs on the main thread and may
        // add views. Only "new_order" does anything: it parses the "order" extra as a single order
        // object and appends one card. "cancel_order" is accepted and does nothing.
        @Override
        public void onReceive(Context context, Intent intent) {
            String GCM_CODE = intent.getStringExtra("gcm_code");
            String ORDER_BROAD = intent.getStringExtra("order");
            System.out.println("GCM_CODE BROAD "+GCM_CODE);
            System.out.println("ORDER BROAD "+ORDER_BROAD);
            // The card is appended without clearing the live list. The next LiveOrder reply with a
            // 200 code removes it along with the other cards.
            if (GCM_CODE.equalsIgnoreCase("new_order"))
            {
                // Any failure while parsing or building, such as a missing key, is caught below,
                // and no card is added for that broadcast.
                try {
                //Condition New ORder Instan New Order
                JSONObject JOGCMNO = new JSONObject(ORDER_BROAD);

                    String CustomerData = JOGCMNO.getString("customer");
                    JSONObject DataCusObject = new JSONObject(CustomerData);
                    String TotalOrderCustomer = DataCusObject.getString("total_order");
                    JSONObject DataTotOrderCustomer = new JSONObject(TotalOrderCustomer);


                final String Dkota_asal = JOGCMNO.getString("kota_asal");
                final String Dkota_tujuan = JOGCMNO.getString("kota_tujuan");
                final String Dwaktu_antar = JOGCMNO.getString("waktu_antar");
                final String DwaktuOrder = JOGCMNO.getString("waktu_order");
                final String DId_order = JOGCMNO.getString("id");
                final String Dalamat_penjemputan = JOGCMNO.getString("alamat_penjemputan");
                final String Dalamat_tujuan = JOGCMNO.getString("alamat_tujuan");
                final String Djarak = JOGCMNO.getString("distance");
                final String Djenis_order = JOGCMNO.getString("jenis_order");
                final String Destimasi_tarif = JOGCMNO.getString("estimasi_tarif");
                final String Destimasi_jarak_tempuh = JOGCMNO.getString("estimasi_jarak_tempuh");
                final String Dketerangan_customer = JOGCMNO.getString("keterangan_customer");
                final String Ddari = JOGCMNO.getString("dari");
                final String Dke = JOGCMNO.getString("ke");
                final String Dstatus = JOGCMNO.getString("status");
                final String DnamaCustomer = DataCusObject.getString("nama");
                final String DNoHPCustomer = DataCusObject.getString("no_hp");
                final String DAllOrder = DataTotOrderCustomer.getString("all_order");
                String fDate = GeneralUtils.convertDateToHumanFormat(Dwaktu_antar);



//============================================Code Live Order New=========================================
                View v = getLayoutInflater().inflate(R.layout.item_liveorder, null);
                CardView cvLiveOrder = (CardView) v.findViewById(R.id.cv_liveorder);
                TextView tvAsal = (TextView)v.findViewById(R.id.tv_cv_asal);
                TextView tvTujuan = (TextView)v.findViewById(R.id.tv_cv_tujuan);
                TextView tvWaktu_Antar = (TextView)v.findViewById(R.id.tv_cv_tanggal);
                TextView tvLayanan = (TextView)v.findViewById(R.id.tv_cv_myorderlayanan);

                tvAsal.setText(Dkota_asal);
                tvTujuan.setText(Dkota_tujuan);
                tvWaktu_Antar.setText(fDate);
                tvLayanan.setText("Layanan"+" "+Djenis_order);

                cvLiveOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Starts the detail screen with startActivity and the same slide-in
                        // transition used elsewhere, passing the same extras, under the same
                        // names, that LiveOrder passes.
                        Intent adot = new Intent(ActivityDashboard.this, ActivityDetailOrder.class);
                        adot.putExtra("dkota_asal", Dkota_asal);
                        adot.putExtra("dkota_tujuan", Dkota_tujuan);
                        adot.putExtra("dwaktu_antar", Dwaktu_antar);
                        adot.putExtra("did",DId_order );
                        adot.putExtra("dalamat_penjemputan", Dalamat_penjemputan);
                        adot.putExtra("dalamat_tujuan", Dalamat_tujuan);
                        adot.putExtra("ddistance", Djarak);
                        adot.putExtra("djenis_order", Djenis_order);
                        adot.putExtra("destimasi_tarif", Destimasi_tarif);
                        adot.putExtra("destimasi_jarak_tempuh", Destimasi_jarak_tempuh);
                        adot.putExtra("dketerangan_customer", Dketerangan_customer);
                        adot.putExtra("ddari", Ddari);
                        adot.putExtra("dke", Dke);
                        adot.putExtra("dstatus", Dstatus);
                        adot.putExtra("dnamacus", DnamaCustomer);
                        adot.putExtra("dtelponcus", DNoHPCustomer);
                        adot.putExtra("dallorder", DAllOrder);


                        startActivity(adot);
                        overridePendingTransition(R.anim.slide_in_from_right,R.anim.scale_out);
                    }

                });

                // The new card goes to the end of the live list, after the cards from the last
                // load.
                layout_item_live_order.addView(v);
            } catch (Exception e) {
                e.printStackTrace();
            }

            }else if(GCM_CODE.equalsIgnoreCase("cancel_order")){
                //Condition Cancel Order Instan
            }

            }

    };




    private void sendFCMTokenToServer() {
        System.out.println("GCM SEND  ");
        // Skipped when there is no network connection. Nothing retries it later in this class.
        if (GeneralUtils.isNetworkConnected(getApplicationContext())) {
            HashMap<String, String> register = new HashMap<String, String>();
            // The token is read from FirebaseInstanceId at call time and sent as the "gcm_token"
            // field.
            register.put("gcm_token", FirebaseInstanceId.getInstance().getToken());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, API.DRIVER_SET_FCM, new JSONObject(register), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The code is read but not checked. The reply is only printed, and a
                        // missing code just prints a stack trace.
                        response.getInt("code");
                        System.out.println("HASILNYA UPDATE FCM = " + response.toString() );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    VolleyLog.d("Error volley", " Error : " + volleyError.getMessage());
                    volleyError.printStackTrace();


                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("X-Authorization", "YOUR_X_AUTHORIZATION_KEY");
                    map.put("Authorization", "bearer " + DriverSH.getInstance(context).getData("token"));
                    return map;
                }
            };
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A user-resolvable problem shows
     * Google's own dialog with request code 9000, and any other problem shows the app's
     * unsupported-device alert.
     */
    private boolean checkPlayServices() {
        boolean stat = false;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 9000)
                        .show();
            } else {
                new Alert().show(context, s(R.string.device_not_supported), s(R.string.device_not_supported_msg));
            }
        } else
            stat = true;
        return stat;
    }

}
