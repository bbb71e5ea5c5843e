/*
 * Static helpers the driver app calls directly: a network check, a location-provider prompt, date
 * parsing and formatting, Indonesian relative-time text, status-bar notifications, and form
 * validators that mark the failing EditText. Most date helpers first pass their input through
 * convertDateToTime, which expects "yyyy-MM-dd HH:mm:ss" in the default locale and falls back to
 * the current time when parsing fails. That input rule and that fallback therefore apply to every
 * helper built on it. The validators and setError are instance methods and need a GeneralUtils
 * object; every other method is static.
 */
package id.co.seldalor.transport.driver.helpers.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import id.co.seldalor.transport.driver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GeneralUtils {

    /**
     * Durations in milliseconds used by getTimeAgo's buckets; DAY_MILLIS works out to 86,400,000,
     * which still fits in an int.
     */
    private static final int MINUTE_MILLIS = 60 * 1000;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * Request code passed to getErrorDialog; the activity receives it back with the resolution
     * result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    // CHECK NETWORK
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the presence of an active network is tested; the NetworkInfo's connection state is
        // not read.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    // CEK LOKASI APAKAH AKTIF
    public static void isLocationEnabled(final Context context) {
        // Shows a prompt only when both the GPS and network providers are off. The method returns
        // nothing, so callers learn the state only through the dialog.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Any exception from a provider query is logged and leaves that provider counted as
        // disabled.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.i("Location", ex.toString());
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.i("Location", ex.toString());
        }

        if (!gps_enabled && !network_enabled) {
            // Build an alert dialog here that requests that the user enable
            // the location services, then when the user clicks the "OK" button,
            // open the location source settings
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(context.getString(R.string.location_404));
            dialog.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));
            // The dialog is built on the passed context, so it should be an Activity with an
            // appcompat theme for show() to work; that context also starts the settings screen.
            dialog.setPositiveButton(context.getResources().getString(R.string.gotit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    paramDialogInterface.dismiss();
                }
            });
            dialog.show();
        }
    }

    // CONVERT STRING DATE TO TIMESTAMP
    public static long convertDateToTime(String date) {
        // Turns text in the pattern yyyy-MM-dd HH:mm:ss, read in the device time zone, into epoch
        // milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Starts as the current time, so a string that raises ParseException yields now instead of
        // an exception.
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate.getTime();
    }

    public static String TBTFormatter(String date) {
        // Keeps only the date part of the parsed timestamp; unparseable input yields today's date.
        Date convertedDate = new Date(convertDateToTime(date));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(convertedDate);
    }

    public static String dateFormatter(String date) {
        Date convertedDate = new Date(convertDateToTime(date));
        // Parses and formats with the same pattern, so its effect is to normalize the text, or to
        // replace unparseable text with the current time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return format.format(convertedDate);
    }

    public static String convertDateToString(String date) {
        Date convertedDate = new Date(convertDateToTime(date));
        // The full month name comes from the default locale, so the text changes with the device
        // language.
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        return format.format(convertedDate);
    }

    public static String convertDateToHumanFormat(String date) {
        Date convertedDate = new Date(convertDateToTime(date));
        // Fixed to the legacy Java code for Indonesian, so weekday names stay Indonesian whatever
        // the device language is. The output is the weekday, then day-month-year, then hours and
        // minutes.
        SimpleDateFormat format = new SimpleDateFormat("EEEE, dd-MM-yyyy HH:mm", new Locale("in", "ID"));
        return format.format(convertedDate);
    }

    public static String timeFormatter(String date) {
        Date convertedDate = new Date(convertDateToTime(date));
        // Hours and minutes on a 24-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(convertedDate);
    }

    public static String convertToRelative(String date) {
        long now = System.currentTimeMillis();
        // The platform builds the phrase against the current time with one-second granularity.
        // Unlike getTimeAgo, this accepts both past and future times, and the wording follows the
        // device locale.
        String relativeFormat = (String) DateUtils.getRelativeTimeSpanString(convertDateToTime(date), now, DateUtils.SECOND_IN_MILLIS);
        return relativeFormat;
    }
    public static String getTimeAgo(String tanggal) {

        long time = convertDateToTime(tanggal);
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        Date date = new Date();
        long now = date.getTime();

        String ago = null;

        // Future or non-positive times return null, so callers must handle a missing label.
        if (time > now || time <= 0) {
            return null;
        }

        // Buckets the elapsed time using integer division. For example, 45 minutes gives "45
        // menit", 75 minutes falls in the 50–90 minute bucket as one hour, and 125 minutes gives
        // 7,500,000/3,600,000 = 2 jam. 30 hours gives "kemarin", and 100 hours gives 100/24 = 4
        // hari.
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            ago = "Baru saja";
        } else if (diff < 2 * MINUTE_MILLIS) {
            ago = "1 menit yang lalu";
        } else if (diff < 50 * MINUTE_MILLIS) {
            ago = (diff / MINUTE_MILLIS) + " menit yang lalu";
        } else if (diff < 90 * MINUTE_MILLIS) {
            ago = "1 jam yang lalu";
        } else if (diff < 24 * HOUR_MILLIS) {
            ago = (diff / HOUR_MILLIS) + " jam yang lalu";
        } else if (diff < 48 * HOUR_MILLIS) {
            ago = "kemarin";
        } else {
            ago = (diff / DAY_MILLIS) + " hari yang lalu";
        }

        return ago;
    }
    /**
     * Uses the same pattern that convertDateToTime parses, so the result can be fed straight back
     * into the other date helpers.
     */
    public static String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    public static String getDateNow() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    public static String getTimeNow() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    public static String getDayAndMonthNow() throws ParseException {
        // Whatever convertDateToTime returns here lands on today, so the result is today's month
        // and day joined as MM-dd; month 3, day 7 gives 03-07.
        Date date = new Date(convertDateToTime(getDateNow()));
        String intMonth    = (String) DateFormat.format("MM",   date);
        String day      = (String) DateFormat.format("dd",      date);
        return intMonth+"-"+day;
    }

    // NOTIFICATION
    // MAKE SIMPLE NOTIFICATION
    public static void makeNotification(Context context, Intent resultIntent, String title, String text, int smallIcon, int color) {

        // CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target activity at
        // the top of the stack instead of stacking a new copy.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The stack builder object will contain an artificial back stack for the started Activity.
        // This ensures that navigating backward from the Activity leads out of your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);

        System.out.println("INTENT RESULT "+resultIntent.toString());

        PendingIntent p = stackBuilder.getPendingIntent(0, 1207959554);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(title)
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setColor(color)
                        .setAutoCancel(true)
                        .setContentIntent(p)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setContentText(text);
        Notification notif = mBuilder.build();
        notif.flags |= Notification.FLAG_SHOW_LIGHTS;
        notif.ledOnMS = 1000;
        notif.ledOffMS = 1000;
        // Assigning defaults discards the builder's DEFAULT_SOUND flag, which is why lights,
        // vibrate and sound are all OR-ed back in afterwards.
        notif.defaults = Notification.DEFAULT_LIGHTS;
        notif.defaults |= Notification.DEFAULT_VIBRATE;
        notif.defaults |= Notification.DEFAULT_SOUND;
        // Both overloads use id 1, so each new notification replaces the one currently shown
        // rather than adding another.
        int mNotificationId = 1;
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(mNotificationId, notif);
    }
    /**
     * Plain variant without color, intent flags or back stack. FLAG_UPDATE_CURRENT makes an
     * existing matching pending intent take this call's extras.
     */
    public static void makeNotification(Context context, Intent resultIntent,String title, String text, int smallIcon) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(title)
                        .setVibrate(new long[]{0, 100, 200, 300})
                        .setAutoCancel(true)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setContentText(text);
        // Creates an explicit intent for an Activity in your app
        PendingIntent resultPendingIntent =
                 PendingIntent.getActivity(context,0, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        int mNotificationId = 1;
        // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }
    // VALIDATOR
    public boolean validateName(EditText editText,String nama) {
        // Each validator checks its rules in order and shows only the first failure on the field
        // through setError. It returns true only when every rule passes; for example, a two-letter
        // name fails the length rule.
        boolean valid = false;
        if (TextUtils.isEmpty(nama)) {
            setError(editText,"Mohon isi nama Anda!");
        }else if(nama.length() < 3){
            setError(editText,"Nama minimal 3 karakter.");
        } else {
            valid = true;
        }
        return valid;
    }
    public boolean validateEmail(EditText editText,String email) {
        boolean valid = false;
        if (TextUtils.isEmpty(email)) {
           setError(editText,"Mohon isi email Anda");
        }else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            setError(editText,"Mohon isi email Anda yang valid");
        } else {
            valid = true;
        }
        return valid;
    }
    public boolean validatePassword(EditText editText,String password) {
        boolean valid = false;
        if (TextUtils.isEmpty(password)) {
            setError(editText,"Mohon isi password Anda!");
        }else if(password.length() < 6){
            setError(editText,"Password minimal 6 karakter.");
        } else {
            valid = true;
        }
        return valid;
    }
    public boolean validateConfirmPassword(EditText editText,String confirmPassword,String password) {
        boolean valid = false;
        if (TextUtils.isEmpty(confirmPassword)) {
            setError(editText,"Mohon isi password Anda!");
        }else if(!confirmPassword.equals(password)){
            setError(editText,"Password harus sama.");
        } else {
            valid = true;
        }
        return valid;
    }
    public boolean validateNohp(EditText editText,String nohp) {
        boolean valid = false;
        // Only emptiness is checked, so any non-empty text passes, digits or not.
        if (TextUtils.isEmpty(nohp)) {
            setError(editText,"Mohon isi No HP Anda!");
        } else {
            valid = true;
        }
        return valid;
    }

    private void setError(EditText editText,String errorMessage){
        editText.setError(errorMessage);
        // Moves focus to the marked field; if a caller runs several validators in turn, focus ends
        // on the last failing one.
        editText.requestFocus();
    }

    /**
     * Returns true only when Play services report SUCCESS. A resolvable problem shows the
     * platform's fix-it dialog, and an unresolvable one finishes the activity; both of these
     * return false.
     */
    private static boolean checkPlayServices(Activity activity) {
        // Logs are tagged with the calling activity's simple class name.
        String TAG = activity.getClass().getSimpleName();
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i(TAG, "This device is not supported.");
                activity.finish();
            }
            return false;
        }
        return true;
    }
}
