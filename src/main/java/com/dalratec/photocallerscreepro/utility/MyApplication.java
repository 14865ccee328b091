package com.dalratec.photocallerscreepro.utility;

import android.app.Application;
import android.content.Context;

import com.onesignal.OneSignal;

import v4.d_2;

import y0.a_2;

public class MyApplication extends Application {

    /**
     * a_2.l runs here, before Application.onCreate and before d_2.p or any OneSignal call.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.l(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        d_2.p(this);

        // Set Log Level
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        OneSignal.L0(this);
        OneSignal.B1("YOUR_ONESIGNAL_APP_ID");
    }
}
