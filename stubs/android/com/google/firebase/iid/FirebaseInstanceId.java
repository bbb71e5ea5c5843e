// Stand-in for Firebase's FirebaseInstanceId (firebase-iid). The real one gets a registration token
// from Google's servers through Google Play services, which a JVM test run does not have. This one
// makes a random token once per process and keeps it.
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token;

    private FirebaseInstanceId() {
    }

    /** The one instance for this process. */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** A token made (from a random UUID) on the first call and returned unchanged afterwards. */
    public synchronized String getToken() {
        if (token == null) {
            token = "stub-fcm-token-" + UUID.randomUUID();
        }
        return token;
    }
}
