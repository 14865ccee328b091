/*
 * Stand-in for the ad SDK's splash screen (com.pesonal.adsdk, not published). There is no config
 * server to ask, so loadAppConfig reports success.
 */
package com.pesonal.adsdk;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import callbacks.AppConfigListener;

public class ADS_SplashActivity extends AppCompatActivity {

    public void loadAppConfig(Activity activity, int versionCode, AppConfigListener listener) {
        listener.onSuccess();
    }
}
