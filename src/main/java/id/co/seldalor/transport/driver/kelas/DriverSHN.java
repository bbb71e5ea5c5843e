package id.co.seldalor.transport.driver.kelas;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A second preferences store, beside DriverSH, for the lists' counters (berita_count,
 * rating_count) that the dashboard's badges compare against.
 */
public class DriverSHN {

    private Context c;

    public DriverSHN(Context c) {
        this.c = c;
    }

    private SharedPreferences getSharedPreferences() {
        return c.getSharedPreferences("telkomdriver_pref_n", Context.MODE_PRIVATE);
    }

    public void setData(String key, String value) {
        getSharedPreferences().edit().putString(key, value).commit();
    }

    /**
     * A missing key yields "", as in DriverSH.
     */
    public String getData(String key) {
        return getSharedPreferences().getString(key, "");
    }
}
