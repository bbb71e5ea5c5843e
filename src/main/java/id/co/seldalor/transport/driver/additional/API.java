package id.co.seldalor.transport.driver.additional;

import android.content.Context;
import android.content.SharedPreferences;

import id.co.seldalor.transport.driver.R;

/**
 * The backend's endpoint URLs, built from one base URL. The base is kept in its own preferences
 * file, so signing out (which clears DriverSH) keeps the chosen endpoint.
 */
public class API {

    private static final String PREF = "endpoint_pref";
    private static final String KEY_BASE = "base_endpoint";

    public static String DRIVER_LOGIN, DRIVER_PROFILE, DRIVER_SET_STATUS, DRIVER_SET_FCM,
            DRIVER_UPDATE_LOCATION, DRIVER_CHANGE_PASSWORD, DRIVER_REFRESH_TOKEN,
            DRIVER_AKTIFASI, DRIVER_AKTIFASI_HISTORY, DRIVER_MYLIST_ORDER,
            ORDER_BY_RADIUS, ORDER_TAKE_BYDRIVER, ORDER_PICK_BYDRIVER,
            ORDER_CANCEL_BYDRIVER, ORDER_COMPLETE_BYDRIVER,
            PARAMETER_RADIUS, PARAMETER_NOCONNECTION_INTERNET,
            POST_LIST, POST_DETAIL, POST_DETAIL_PROMO_DRIVER,
            TOKEN_SALDO_DRIVER, TOPUP_REQUEST, TOPUP_LIST, TOPUP_CONFIRM;

    /**
     * Builds every URL from the stored base, or from R.string.endpoint_live when none is stored.
     */
    public static void setAPI(Context c) {
        String base = prefs(c).getString(KEY_BASE, c.getString(R.string.endpoint_live));
        DRIVER_LOGIN = base + "driver/login";
        DRIVER_PROFILE = base + "driver/profile";
        DRIVER_SET_STATUS = base + "driver/status";
        DRIVER_SET_FCM = base + "driver/fcm";
        DRIVER_UPDATE_LOCATION = base + "driver/location";
        DRIVER_CHANGE_PASSWORD = base + "driver/password";
        DRIVER_REFRESH_TOKEN = base + "driver/refresh-token";
        DRIVER_AKTIFASI = base + "driver/aktifasi";
        DRIVER_AKTIFASI_HISTORY = base + "driver/aktifasi/history";
        DRIVER_MYLIST_ORDER = base + "driver/order";
        // The dashboard appends "lat,lng&radius=...", so this ends inside the query.
        ORDER_BY_RADIUS = base + "order/radius?latlng=";
        ORDER_TAKE_BYDRIVER = base + "order/take";
        ORDER_PICK_BYDRIVER = base + "order/pick";
        ORDER_CANCEL_BYDRIVER = base + "order/cancel";
        ORDER_COMPLETE_BYDRIVER = base + "order/complete";
        PARAMETER_RADIUS = base + "parameter/radius";
        PARAMETER_NOCONNECTION_INTERNET = base + "parameter/no-connection";
        POST_LIST = base + "post";
        POST_DETAIL = base + "post/detail";
        POST_DETAIL_PROMO_DRIVER = base + "post/promo-driver";
        TOKEN_SALDO_DRIVER = base + "token/saldo";
        TOPUP_REQUEST = base + "topup/request";
        TOPUP_LIST = base + "topup";
        TOPUP_CONFIRM = base + "topup/confirm";
    }

    /**
     * Stores a new base URL and rebuilds every endpoint from it.
     */
    public static void setBaseEndPoint(Context c, String base) {
        prefs(c).edit().putString(KEY_BASE, base).commit();
        setAPI(c);
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }
}
