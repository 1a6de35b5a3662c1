// Stands in for Firebase Cloud Messaging's RemoteMessage: a message's data payload.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * Builds a message carrying the given data payload, for whoever delivers it.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
