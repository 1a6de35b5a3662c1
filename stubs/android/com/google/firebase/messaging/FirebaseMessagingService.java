// Stands in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Service whose
// onMessageReceived is called by whoever delivers a message (no push service here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called with each delivered message.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
