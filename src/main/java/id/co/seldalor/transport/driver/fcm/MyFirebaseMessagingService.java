/*
 * Receives Firebase push messages and, for a driver whose session reports logged in, turns each
 * one into a local broadcast plus a system notification. onMessageReceived puts the message's data
 * map into a Bundle as text and passes it to sendNotification. sendNotification parses that text
 * as JSON, reads the message text, the code and the optional order and news values, and parses the
 * nested order, customer and total-order JSON into static fields. It then picks the screen to
 * open: order details for new_order, news details for new_berita, and the dashboard for anything
 * else. createNotif builds the notification with lights, sound and vibration, raises the music
 * stream to full volume and posts it under a fixed ID, so each post replaces the previous one.
 */
package id.co.seldalor.transport.driver.fcm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import id.co.seldalor.transport.driver.ActivityDashboard;
import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.activity.ActivityDetailBeritaAntar;
import id.co.seldalor.transport.driver.activity.ActivityDetailOrder;
import id.co.seldalor.transport.driver.additional.API;
import id.co.seldalor.transport.driver.helpers.ThumbnailImages;
import id.co.seldalor.transport.driver.kelas.DriverSH;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FirebaseMessagingService calls onMessageReceived on a background thread, so every step below,
 * including the notification, runs off the main thread.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Static, so these values are shared by every instance. Each message clears the order fields
     * before reading its own order, so none keeps the previous message's value.
     */
    private static String gjenis_order,gestimasi_tarif,gestimasi_jarak_tempuh,gdistance,gketerangan_customer,gid,gdari,gke,
            gwaktu_antar,gkota_tujuan,galamat_tujuan,gkota_asal,gkomentar_order,galamat_penjemputan;
    /**
     * The names ending in cus hold values from the order's nested customer object; picked_up and
     * all_order come one level deeper, from that customer's total_order object.
     */
    private static String gjenis_kendaraan,gjenis_pembayaran,gjenis_waktu_order,gnama_pengirim_dokumen,gnohp_pengirim_dokumen,gnama_tujuan_dokumen,
            gnohp_tujuan_dokumen,grating_order,gwaktu_order,gcounter_cancel_ordercus,gnamacus,gno_hpcus,gidcus,gtotal_ordercus,gpicked_up_orcus,gall_order_orcus,
            gnew_order_orcus,gtaken_order_orcus,gorder_completed_orcus,gorder_canceled_orcus,gstatuscus,gstatus,
            gupdated_at,gcreated_at,gdelete_at,gwaktu_order_diambil,gwaktu_complete,gwaktu_cancel,
            gdriver_id,gcustomer_id,gcustomer,gketerangan_driver,galamat_pengiriman_dokumen,galamat_tujuan_dokumen,gestimasi_waktu_tempuh;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data map is used; a notification part on the message, if present, is ignored.
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Log.d(TAG, "Notification Message Body: " + remoteMessage.getData());
        System.out.println("REMOTE MESSAGE FCM " + remoteMessage.toString());
        System.out.println("FCM DRIVER " + remoteMessage.getData().toString());
        Bundle b = new Bundle();
        // The map is stored as its text form and parsed back as JSON in sendNotification, so the
        // payload has to survive that round trip. If it doesn't, sendNotification returns and
        // nothing is shown.
        b.putString("data", remoteMessage.getData().toString());

        sendNotification(b);
    }

    /**
     * Handles one message from start to finish: parse, fill the static fields, broadcast, then
     * notify. It returns early only when the outer payload cannot be parsed; any later failure
     * just leaves values null.
     */
    private void sendNotification(Bundle b) {
        API.setAPI(this);

        JSONObject JSONo = null;
        try {
            JSONo = new JSONObject(b.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            // A payload that isn't JSON carries nothing to show.
            return;
        }

        System.out.println("JSON O " + JSONo.toString());
        JSONo.toString();

        String message = null;
        String gcm_code = null;
        String id_order = null;
        String order = null;
        String berita_kontent = null;
        String berita_post_id = null;
        String berita_foto = null;
        String berita_judul = null;
        String berita_status = null;

        // All keys are read in one try block in this order. Once a key is missing, every key after
        // it stays null. id_order and order are optional (a news message has neither), so the news
        // fields kontent through status are still read without them.
        try {
            // If message is missing, the exception is thrown before gcm_code is read, so gcm_code
            // stays null and neither a broadcast nor a notification follows.
            message = JSONo.getJSONObject("data").getString("message");
            gcm_code = JSONo.getJSONObject("data").getString("gcm_code");
            // optString with a null fallback returns null rather than an empty string for an
            // absent key, so a message with no order makes new JSONObject(order) below throw, and
            // that is caught there.
            id_order = JSONo.getJSONObject("data").optString("id_order", null);
            order = JSONo.getJSONObject("data").optString("order", null);
            berita_kontent = JSONo.getJSONObject("data").getString("kontent");
            berita_post_id = JSONo.getJSONObject("data").getString("post_id");
            berita_foto = JSONo.getJSONObject("data").getString("foto");
            berita_judul = JSONo.getJSONObject("data").getString("judul");
            berita_status = JSONo.getJSONObject("data").getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        System.out.println("DATA GCM " + JSONo.toString());

        // The "order" value is itself a JSON string, parsed a second time. The broad catch means a
        // missing or non-JSON order skips the remaining g-field assignments instead of stopping
        // the notification; those fields stay null, as they are cleared first.
        gjenis_order = gestimasi_tarif = gestimasi_jarak_tempuh = gdistance = gketerangan_customer = galamat_penjemputan =
                gdari = gke = gid = gwaktu_antar = gkota_tujuan = galamat_tujuan = gkota_asal = gkomentar_order =
                gjenis_kendaraan = gstatus = gcustomer = gnamacus = gno_hpcus = gidcus = gtotal_ordercus =
                gpicked_up_orcus = gall_order_orcus = null;
        try {
            JSONObject GcmOrderObject = new JSONObject(order);

            System.out.println("OBJECTGOR " + GcmOrderObject);

            gjenis_order = GcmOrderObject.getString("jenis_order");
            gestimasi_tarif = GcmOrderObject.getString("estimasi_tarif");
            gestimasi_jarak_tempuh = GcmOrderObject.getString("estimasi_jarak_tempuh");
            gdistance = GcmOrderObject.getString("distance");
            gketerangan_customer = GcmOrderObject.getString("keterangan_customer");
            galamat_penjemputan = GcmOrderObject.getString("alamat_penjemputan");
            gdari = GcmOrderObject.getString("dari");
            gke = GcmOrderObject.getString("ke");
            gid = GcmOrderObject.getString("id");
            gwaktu_antar = GcmOrderObject.getString("waktu_antar");
            gkota_tujuan = GcmOrderObject.getString("kota_tujuan");
            galamat_tujuan = GcmOrderObject.getString("alamat_tujuan");
            gkota_asal = GcmOrderObject.getString("kota_asal");
            gkomentar_order = GcmOrderObject.getString("komentar_order");
            gjenis_kendaraan = GcmOrderObject.getString("jenis_kendaraan");
            System.out.println("GKOMENTAR" + gjenis_kendaraan);
            gstatus = GcmOrderObject.getString("status");
            // customer arrives as a nested object, and getString returns its JSON text, which is
            // parsed again below; total_order is handled the same way one level deeper. For
            // example {"customer":{"nama":"A","total_order":{"picked_up":"2","all_order":"5"}}}
            // gives gnamacus "A", gpicked_up_orcus "2" and gall_order_orcus "5".
            gcustomer = GcmOrderObject.getString("customer");
            System.out.println("GCMCustomer "+gcustomer);
            JSONObject DataOrderCustomer =  new JSONObject(gcustomer);

            gnamacus = DataOrderCustomer.getString("nama");
            gno_hpcus = DataOrderCustomer.getString("no_hp");
            gidcus = DataOrderCustomer.getString("id");
            gtotal_ordercus = DataOrderCustomer.getString("total_order");

            System.out.println("TOTAL ORDERG " + gtotal_ordercus);
            // If total_order is absent, getString throws while reading gtotal_ordercus, so
            // picked_up and all_order stay null, but the customer name, phone and ID already read
            // are kept.
            JSONObject TotalOrderCus =  new JSONObject(gtotal_ordercus);
            gpicked_up_orcus = TotalOrderCus.getString("picked_up");
            gall_order_orcus = TotalOrderCus.getString("all_order");
            System.out.println("ALL ORDERG " + gall_order_orcus);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Log.d(TAG, String.valueOf(id_order));

        // A message that arrives while the driver is not logged in is only printed, with no
        // broadcast and no notification. A non-null gcm_code is also required for either to
        // happen.
        Context c = getApplicationContext();

        //Check If Driver Active
        if (DriverSH.getInstance(c).isLogin()){
            //SEND TO DASHBOARD
            if (gcm_code != null) {
                // The broadcast is sent before the notification, so a screen that listens for the
                // progress action in this app's process can refresh at once. order is the raw
                // order JSON text and may be null.
                Intent in = new Intent("progress");
                in.putExtra("gcm_code",gcm_code);
                in.putExtra("order",order);
                System.out.println("FCM " + gcm_code);

                LocalBroadcastManager.getInstance(this).sendBroadcast(in);

                // Codes are compared without regard to case, so NEW_ORDER is handled like
                // new_order.
                if (gcm_code.equalsIgnoreCase("new_order")){
                    Intent i = new Intent(this, ActivityDetailOrder.class);
                    // did takes the top-level id_order, not the id inside the order object (gid),
                    // which is read but not passed on.
                    i.putExtra("did", id_order);
                    i.putExtra("dkota_asal", gkota_asal);
                    i.putExtra("dkota_tujuan", gkota_tujuan);
                    i.putExtra("dwaktu_antar", gwaktu_antar);
                    i.putExtra("dalamat_penjemputan", galamat_penjemputan);
                    i.putExtra("dalamat_tujuan", galamat_tujuan);
                    i.putExtra("ddistance", gdistance);
                    i.putExtra("djenis_order", gjenis_order);
                    i.putExtra("destimasi_tarif", gestimasi_tarif);
                    i.putExtra("destimasi_jarak_tempuh", gestimasi_jarak_tempuh);
                    i.putExtra("dketerangan_customer", gketerangan_customer);
                    i.putExtra("ddari", gdari);
                    i.putExtra("dke", gke);
                    i.putExtra("dstatus", gstatus);

                    // The customer extras are null when the customer or total_order parse failed
                    // above; dallorder carries the customer's all_order count.
                    i.putExtra("dnamacus", gnamacus);
                    i.putExtra("dtelponcus", gno_hpcus);
                    i.putExtra("dallorder", gall_order_orcus);
                    createNotif(ActivityDetailOrder.class,i,getString(R.string.app_name) ,message);
                } else if (gcm_code.equalsIgnoreCase("new_berita")){
                    // The five news values all come from the top-level data object, and each is
                    // null if any key read before it in that try block was missing.
                    Intent i = new Intent(this, ActivityDetailBeritaAntar.class);
                    i.putExtra("did", berita_post_id);
                    i.putExtra("djudul", berita_judul);
                    i.putExtra("dkontent", berita_kontent);
                    i.putExtra("dfoto", berita_foto);
                    i.putExtra("dstatus", berita_status);
                    createNotif(ActivityDetailBeritaAntar.class,i,getString(R.string.app_name) ,message);
                } else if (gcm_code.equalsIgnoreCase("taken_order")){
                    // taken_order, picked_up, completed_order, the three cancellation codes,
                    // test_gcm and any unknown code all take the same path: a dashboard
                    // notification with no extras.
                    Intent i = new Intent(this, ActivityDashboard.class);
                    createNotif(ActivityDashboard.class,i,getString(R.string.app_name) ,message);
                } else if (gcm_code.equalsIgnoreCase("picked_up")){
                    Intent i = new Intent(this, ActivityDashboard.class);
                    createNotif(ActivityDashboard.class,i,getString(R.string.app_name) ,message);
                } else if (gcm_code.equalsIgnoreCase("completed_order")){
                    Intent i = new Intent(this, ActivityDashboard.class);
                    createNotif(ActivityDashboard.class,i,getString(R.string.app_name) ,message);
                } else if (gcm_code.equalsIgnoreCase("canceled_order")){
                    Intent i = new Intent(this, ActivityDashboard.class);
                    createNotif(ActivityDashboard.class,i,getString(R.string.app_name) ,message);
                } else if (gcm_code.equalsIgnoreCase("cancel_order")){
                    Intent i = new Intent(this, ActivityDashboard.class);
                    createNotif(ActivityDashboard.class,i,getString(R.string.app_name) ,message);
                } else if (gcm_code.equalsIgnoreCase("canceled_order_expired")){
                    Intent i = new Intent(this, ActivityDashboard.class);
                    createNotif(ActivityDashboard.class,i,getString(R.string.app_name) ,message);
                } else if (gcm_code.equalsIgnoreCase("test_gcm")){
                    Intent i = new Intent(this, ActivityDashboard.class);
                    createNotif(ActivityDashboard.class,i,getString(R.string.app_name) ,message);
                } else {
                    Intent i = new Intent(this, ActivityDashboard.class);
                    createNotif(ActivityDashboard.class,i,getString(R.string.app_name) ,message);
                }

            }

        } else {
            System.out.println("DRIVER TIDAK AKTIF, GCM MATI");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void createNotif(Class<?> cls, Intent in, String title, String message){
// Create Pending Intents.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Because CLEAR_TOP and SINGLE_TOP are set above, an instance of the target activity
        // already in the task receives the intent instead of a new copy being stacked.
        // addParentStack adds the parents declared for cls, so Back from the opened screen leads
        // through them.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(cls);

        stackBuilder.addNextIntent(in);
        PendingIntent p = stackBuilder.getPendingIntent(0, 1207959554);

        NotificationCompat.Builder builder2;

        // setAutoCancel removes the notification once the driver taps it.
        builder2 = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_mobile_red_30px)
                .setContentTitle(title)
                .setContentText(message).setContentIntent(p)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setAutoCancel(true);

        new ThumbnailImages();

        Notification notif;

        notif = builder2.build();

        notif.flags |= Notification.FLAG_SHOW_LIGHTS;
        // With FLAG_SHOW_LIGHTS set, the LED timing is one second on, then one second off.
        notif.ledOnMS = 1000;
        notif.ledOffMS = 1000;
        // defaults is assigned here, not ORed, so any defaults the builder set are replaced by
        // exactly lights, sound and vibration.
        notif.defaults = Notification.DEFAULT_LIGHTS;
        notif.defaults |= Notification.DEFAULT_SOUND;
        notif.defaults |= Notification.DEFAULT_VIBRATE;

        //Start To Set the Volume to Max
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 changes the music volume without showing the volume slider or playing a sound.
        // The setting persists, so the device's music volume stays at maximum after the
        // notification.
        am.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);


        // Both branches send the notification sound to the music stream, which is why the volume
        // above is raised on that stream and not on the notification stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            notif.audioStreamType = AudioManager.STREAM_MUSIC;
        } else {
            notif.audioAttributes = new AudioAttributes.Builder()
                    .setUsage( AudioAttributes.USAGE_MEDIA )
                    .setContentType( AudioAttributes.CONTENT_TYPE_MUSIC )
                    .setLegacyStreamType( AudioManager.STREAM_MUSIC )
                    .build();
        }

        // ID 1 is also used by createNotifRepeat, so each new notification from either method
        // replaces the one still shown, and only the latest message stays in the shade.
        int id_notifikasi = 1;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id_notifikasi, notif);

    }

    /**
     * Builds and posts the same notification as createNotif, with the same back stack, lights,
     * vibration and full music volume; the only difference is one extra flag.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void createNotifRepeat(Class<?> cls, Intent in, String title, String message){
// Create Pending Intents.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(cls);

        stackBuilder.addNextIntent(in);
        PendingIntent p = stackBuilder.getPendingIntent(0, 1207959554);

        NotificationCompat.Builder builder2;

        builder2 = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_mobile_red_30px)
                .setContentTitle(title)
                .setContentText(message).setContentIntent(p)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setAutoCancel(true);

        new ThumbnailImages();

        Notification notif;

        notif = builder2.build();

        notif.flags |= Notification.FLAG_SHOW_LIGHTS;
        notif.ledOnMS = 1000;
        notif.ledOffMS = 1000;
        notif.defaults = Notification.DEFAULT_LIGHTS;
        notif.defaults |= Notification.DEFAULT_SOUND;
        notif.defaults |= Notification.DEFAULT_VIBRATE;
        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the
        // notification shade is opened.
        notif.flags |= Notification.FLAG_INSISTENT;

        //Start To Set the Volume to Max
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // As in createNotif, the music stream stays at full volume after this call.
        am.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                0);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            notif.audioStreamType = AudioManager.STREAM_MUSIC;
        } else {
            notif.audioAttributes = new AudioAttributes.Builder()
                    .setUsage( AudioAttributes.USAGE_MEDIA )
                    .setContentType( AudioAttributes.CONTENT_TYPE_MUSIC )
                    .setLegacyStreamType( AudioManager.STREAM_MUSIC )
                    .build();
        }

        int id_notifikasi = 1;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This uses the same ID 1 as createNotif, so a later createNotif call replaces this
        // insistent notification.
        mNotificationManager.notify(id_notifikasi, notif);

    }

}
