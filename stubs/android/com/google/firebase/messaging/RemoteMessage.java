// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging). The real one is
// built by Google Play services from a received push, which a JVM test run does not have. This one
// is built directly from the sender and the data pairs a push carries.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A push message: who sent it and its data key/value pairs. */
public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    /** The data map is copied (insertion order kept); null means no data. */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(
                data == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(data));
    }

    public String getFrom() {
        return from;
    }

    /** Read-only; its toString() has the usual map form, e.g. {data={"gcm_code":"new_order"}}. */
    public Map<String, String> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + from + ", data=" + data + "}";
    }
}
