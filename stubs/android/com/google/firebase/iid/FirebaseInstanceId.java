// Stands in for Firebase Instance ID's FirebaseInstanceId: issues one random token per install
// and keeps it in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private final SharedPreferences prefs;

    private FirebaseInstanceId(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS, 0));
    }

    /**
     * The issued token, or null before one is issued.
     */
    public String getToken() {
        return prefs.getString(KEY_TOKEN, null);
    }

    /**
     * Issues a new token when none is kept; returns whether one was issued.
     */
    boolean issueTokenIfNone() {
        if (getToken() != null) {
            return false;
        }
        prefs.edit().putString(KEY_TOKEN, UUID.randomUUID().toString()).commit();
        return true;
    }
}
