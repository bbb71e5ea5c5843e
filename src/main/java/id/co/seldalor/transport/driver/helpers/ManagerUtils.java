/*
 * Static and instance helpers for an Android driver app. Date strings in yyyy-MM-dd form are
 * parsed to epoch millis and reformatted, and notifications are posted that open a given activity.
 * EditText inputs are checked against per-field rules, and the device's network, Play services and
 * location providers are checked. The validators and the GPS check are instance methods, so
 * callers need an object, while the date, network and notification helpers are static. Each
 * validator reports a failure through setError, which marks the field and focuses it, and then
 * returns false.
 */
package id.co.seldalor.transport.driver.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ManagerUtils {
    /**
     * Returns true as soon as getActiveNetworkInfo yields a non-null entry, and it does not
     * inspect that entry's connected state; null means there is no default network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null;
    }

    /**
     * DateFormat.parse reads from the start of the string and ignores trailing text, so a full
     * "yyyy-MM-dd HH:mm:ss" string gives local midnight of its date.
     */
    public static long convertDateToTime(String createdAt) {
        // Mengubah string tanggal menjadi long waktu
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // This value is kept when parse throws, so an unparsable input returns the current moment
        // instead of an error.
        Date date = new Date();

        try {
            date = dateFormat.parse(createdAt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    public static String convertDateToString(String createdAt) {
        // Because it goes through convertDateToTime, an unparsable input is shown as today's date.
        Date date = new Date(convertDateToTime(createdAt));

        // MMMM prints the full month name in the device locale, so day 5 of month 1 shows as "05
        // January" plus the year in an English locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());

        return format.format(date);
    }

    public static String getDateTime() {
        // Local time on a 24-hour clock to the second, with the same date layout the parser
        // expects, so convertDateToTime can read the result back.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();

        return dateFormat.format(date);
    }

    public static String getDateNow() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();

        return dateFormat.format(date);
    }

    public static String getDayAndMonthNow() throws ParseException {
        // Formats today as yyyy-MM-dd and parses it back to local midnight. Only the month and day
        // are read from it, so the round trip leaves them unchanged. ParseException is declared
        // although convertDateToTime catches it.
        Date dateNow = new Date(convertDateToTime(getDateNow()));

        String intMonth = (String) DateFormat.format("MM",   dateNow);
        String day = (String) DateFormat.format("dd",   dateNow);

        // Both parts are zero-padded, so month 3 and day 7 give "03-07".
        return intMonth + "-" + day;
    }

    // Membuat notifikasi
    public static void makeNotification(Context context, Class targetClass, String title, String text, int resId, int color) {
        // The vibration pattern alternates off and on durations in milliseconds, starting with a
        // delay: wait 0, buzz 100, pause 200, buzz 300. Auto-cancel removes the notification when
        // it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(resId)
                        .setContentTitle(title)
                        .setVibrate(new long[] { 0, 100, 200, 300 })
                        .setColor(color)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentText(text);

        Intent resultIntent = new Intent(context, targetClass);

        // Request code 0 with FLAG_UPDATE_CURRENT makes calls with a matching intent reuse and
        // update one PendingIntent instead of creating a new one each time.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // The fixed id 1 is shared by both overloads, so each new notification replaces the one
        // already shown.
        int mNotificationId = 1;
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    // Membuat notifikasi
    public static void makeNotification(Context context, Class targetClass, String title, String text, int resId) {
        // Same as the overload above but without setColor, so the accent colour stays at the
        // system default.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(resId)
                        .setContentTitle(title)
                        .setVibrate(new long[] { 0, 100, 200, 300 })
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setContentText(text);

        Intent resultIntent = new Intent(context, targetClass);

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
        int mNotificationId = 1;
        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    /**
     * Checks run in order and only the first failing message is shown; a non-empty name needs at
     * least 3 characters, so "Al" fails and "Ali" passes.
     */
    public boolean validateName(EditText editText, String nama) {
        boolean isValid = false;

        if(TextUtils.isEmpty(nama)) {
            setError(editText, "Mohon isi nama Anda!");
        } else if(nama.length() < 3) {
            setError(editText, "Nama minimal 3 karakter.");
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Needs at least 9 characters; a 9-character value passes.
     */
    public boolean validateID(EditText editText, String nama) {
        boolean isValid = false;

        if(TextUtils.isEmpty(nama)) {
            setError(editText, "Mohon isi Id Anda!");
        } else if(nama.length() < 9) {
            setError(editText, "Nama minimal 9 karakter.");
        } else {
            isValid = true;
        }

        return isValid;
    }

    public boolean validateTopUp(EditText editText, String topUp) {
        boolean isValid = false;
        // An empty input maps to 0 so parseInt is not called on an empty string.
        int mTopUp = TextUtils.isEmpty(topUp) ? 0 : Integer.parseInt(topUp);

        if(TextUtils.isEmpty(topUp)) {
            setError(editText, "Mohon isi TopUp Anda!");
        } else if(topUp.length() < 5) {
            setError(editText, "Nominal minimal 10 Ribu.");
        } else if (mTopUp < 10000){
            setError(editText,"Nominal minimal 10 Ribu.");
        } else if (topUp.equalsIgnoreCase("")){
            setError(editText, "Mohon isi TopUp Anda!");
        } else if (mTopUp > 10000000){
            setError(editText,"Nominal maximal 10 Juta.");
        } else {
            isValid = true;
        }

        return isValid;
    }

    public boolean validateTanggal (EditText editText, String tanggal){
        boolean isValid = false;

        if (TextUtils.isEmpty(tanggal)){
            setError(editText, "Mohon Isi Tanggal");
        } else if (tanggal.length() > 15){
            setError(editText, "Error!");
        } else {
            isValid = true;
        }
        return isValid;
    }

    public boolean validateNoRekening (EditText editText, String noRekening){
        boolean isValid = false;
        if (TextUtils.isEmpty(noRekening)){
            setError (editText, "Mohon Isi Nomer Rekening");
        } else if(noRekening.length() < 10){
            setError(editText, "Jumlah Nomer Rekening Kurang dari 10 Digit!");
        } else if (noRekening.length() > 15){
            setError(editText, "Jumlah Nomer Rekening Lebih dari 15 Digit!");
        } else {
            isValid = true;
        }

        return isValid;
    }

    public boolean  validateNamaRekening (EditText editText, String namaRekening){
        boolean isValid = false;

        if (TextUtils.isEmpty(namaRekening)){
            setError(editText, "Mohon Isi Nama Pemilik Rekening");
        } else if (namaRekening.length() < 5){
            setError(editText, "Pastikan Nama Anda Benar!");
        } else {
            isValid = true;
        }

        return isValid;
    }

    public boolean validateEmail(EditText editText, String email) {
        boolean isValid = false;

        if(TextUtils.isEmpty(email)) {
            setError(editText, "Mohon isi email Anda");
        } else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            setError(editText, "Mohon isi email Anda yang valid");
        } else {
            isValid = true;
        }

        return isValid;
    }

    public boolean validatePassword(EditText editText, String password) {
        boolean isValid = false;

        if(TextUtils.isEmpty(password)) {
            setError(editText, "Mohon isi password Anda!");
        } else if(password.length() < 6) {
           setError(editText, "Password minimal 6 karakter.");
        } else {
            isValid = true;
        }

        return isValid;
    }

    public boolean validateConfirmPassword(EditText editText, String konfirmasiPassword, String password) {
        boolean isValid = false;

        if(TextUtils.isEmpty(konfirmasiPassword)) {
            setError(editText, "Mohon isi password Anda!");
        } else if(!konfirmasiPassword.equals(password)) {
            setError(editText, "Password harus sama.");
        } else {
            isValid = true;
        }

        return isValid;
    }

    public boolean validateNohp(EditText editText, String nohp) {
        // Starts valid and only an empty number makes it false; there is no length or format
        // check.
        boolean isValid = true;

        if(TextUtils.isEmpty(nohp)) {
            setError(editText, "Mohon isi No HP Anda!");
            isValid = false;
        }
        return isValid;
    }

    /**
     * Each failure moves focus to its field, so when a caller runs several validators in a row,
     * the last failing field ends up focused.
     */
    private void setError(EditText editText, String errorMessage) {
        editText.setError(errorMessage);
        editText.requestFocus();
    }

    // Cek Google Play Service
    private static boolean checkPlayServices(Activity activity) {
        final String TAG = activity.getClass().getSimpleName();
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Any result code other than SUCCESS makes this method return false.
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        boolean isAvailable = true;

        if (resultCode != ConnectionResult.SUCCESS) {
            if(apiAvailability.isUserResolvableError(resultCode)) {
                // For resolvable errors the Play services dialog is shown with 9000 as its request
                // code, and the activity stays open.
                apiAvailability.getErrorDialog(activity, resultCode, 9000).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                // On an unsupported device the calling activity is closed.
                activity.finish();
            }
            isAvailable = false;
        }

        return isAvailable;
    }

    public boolean cekGPSStatus(final Activity activity) {
        boolean isOnline = false;
        LocationManager lm = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

        // Both the GPS and the network providers must be on; if either is off, the dialog is
        // shown.
        if(lm.isProviderEnabled(LocationManager.GPS_PROVIDER) && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            isOnline = true;
        else {
            // The dialog is shown and false is returned at once, without waiting for the user's
            // choice.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("GPS Tidak Aktif!!");
            builder.setMessage("Mohon Untuk Menyalakan GPS!!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // OK opens the system location settings; nothing re-checks the providers when
                    // the user comes back.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            });
            Dialog alertDialog = builder.create();
            // Touching outside does not dismiss the dialog, but the back button still can, since
            // setCancelable is left at its default.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }

        return isOnline;
    }
}
