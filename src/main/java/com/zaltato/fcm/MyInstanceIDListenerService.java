package com.zaltato.fcm;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Keeps the FCM token in the app data current whenever Firebase issues a new one.
 */
public class MyInstanceIDListenerService extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is updated; stores the new token in the app data.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // The token can be null if Firebase has not produced one yet; it is stored as given.
        ApplicationData.getSharedInstance().setFCMTokenId(refreshedToken);
        AppDebugLog.println("FCM Token in onTokenRefresh : "+refreshedToken);
    }
}
