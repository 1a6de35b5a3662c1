package com.norsalio.zaltato;

import android.app.Application;
import android.content.Context;

/**
 * The application class: keeps the application context for the classes that have no other.
 */
public class ZaltaTo extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
