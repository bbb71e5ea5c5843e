// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging). The real
// one receives pushes through Google Play services on the device, which a JVM test run does not
// have. Here nothing delivers pushes; a test calls onMessageReceived on the app's subclass itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** A service that subclasses extend to handle push messages. */
public abstract class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    /** Called with each received push message. Does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Not bindable. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
