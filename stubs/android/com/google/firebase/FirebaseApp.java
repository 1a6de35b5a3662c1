// Stands in for com.google.firebase.FirebaseApp: only gives the application context to the
// Firebase stand-ins (the real one is set up by Firebase's init provider).
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /**
     * The default app, bound to the running process's current Application.
     */
    public static FirebaseApp getInstance() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return new FirebaseApp((Context) app);
        } catch (Exception e) {
            throw new IllegalStateException("No application context", e);
        }
    }

    public Context getApplicationContext() {
        return context;
    }
}
