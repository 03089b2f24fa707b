/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging,
 * com.google.firebase.messaging.RemoteMessage), which no registry here serves: one push message,
 * made from the extras of the intent that delivers it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The message's data payload: the string extras, less the transport's own keys ("from",
     * "message_type", "collapse_key" and the "google." and "gcm." ones).
     */
    @NonNull
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }
}
