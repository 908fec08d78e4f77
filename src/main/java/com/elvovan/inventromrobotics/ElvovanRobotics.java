/*
 * Stores the application context in a static field when the process starts, so code without its
 * own Context can reach it, and starts the Intercom SDK with an API key and app id.
 */
package com.elvovan.inventromrobotics;

import android.app.Application;
import android.content.Context;

import io.intercom.android.sdk.Intercom;

public class ElvovanRobotics extends Application {

    public static Context appContext;

    public static Context getAppContext() {
        return ElvovanRobotics.appContext;
    }

    @Override()
    public void onCreate() {
        super.onCreate();
        ElvovanRobotics.appContext = getApplicationContext();
        Intercom.initialize(this,
                "YOUR_INTERCOM_API_KEY",
                "YOUR_INTERCOM_APP_ID");
    }
}
