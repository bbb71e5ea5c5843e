/*
 * Keeps each value under a fixed key in session_checker_pref. Every setter commits at once, and
 * the done flag reads false until it is first set.
 */
package id.co.seldalor.transport.driver.additional;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session-check state, kept in its own preferences file. The splash screen resets it; Checker
 * records each check in it.
 */
public class SessionChecker {

    private SharedPreferences pref;

    public SessionChecker(Context c) {
        // Private mode means only this app can read the file.
        pref = c.getSharedPreferences("session_checker_pref", Context.MODE_PRIVATE);
    }

    public boolean isSudahNgeCekSession() {
        return pref.getBoolean("sudah_ngecek_session", false);
    }

    /**
     * commit writes to disk before it returns, so the flag survives even if the process ends right
     * after.
     */
    public void setIsSudahNgeCekSession(boolean sudah) {
        pref.edit().putBoolean("sudah_ngecek_session", sudah).commit();
    }

    public void setLastTimeCheck(long time) {
        pref.edit().putLong("last_time_check", time).commit();
    }

    public void setIsVersiTerbaru(boolean terbaru) {
        pref.edit().putBoolean("versi_terbaru", terbaru).commit();
    }

    public void setMustUpdate(boolean mustUpdate) {
        pref.edit().putBoolean("must_update", mustUpdate).commit();
    }

    public void setSessionStatus(String status) {
        pref.edit().putString("session_status", status).commit();
    }
}
