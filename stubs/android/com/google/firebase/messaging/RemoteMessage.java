// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging). The SDK is not
// served by the package registries here and needs Google Play services to receive FCM messages.
// A message is built from the extras of a "com.google.firebase.MESSAGING_EVENT" intent, as the
// platform delivers it to FirebaseMessagingService: "from" and "google.message_id" are message
// fields, other "google."/"gcm." keys are FCM's own, and every remaining string extra is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    @SuppressWarnings("deprecation")
    public synchronized Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (!(value instanceof String) || key.startsWith("google.") || key.startsWith("gcm.")
                        || key.equals("from") || key.equals("message_type")
                        || key.equals("collapse_key")) {
                    continue;
                }
                map.put(key, (String) value);
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{data=" + getData() + "}";
    }
}
