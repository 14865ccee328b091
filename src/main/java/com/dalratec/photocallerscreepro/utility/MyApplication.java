/*
 * Application entry point. It installs MultiDex when the base context attaches, then in onCreate
 * initializes AppConfig and sets up OneSignal with verbose log output and no on-screen log alerts,
 * before giving it the context and the app id.
 */
package com.dalratec.photocallerscreepro.utility;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;

import androidx.multidex.MultiDex;

import v4.AppConfig;

public class MyApplication extends Application {

    /**
     * MultiDex.install runs here, before Application.onCreate and before AppConfig.initialize or any OneSignal call.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppConfig.initialize(this);

        // Set Log Level
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }
}
