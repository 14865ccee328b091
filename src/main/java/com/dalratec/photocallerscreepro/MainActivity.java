/*
 * Main menu screen that shows a native ad and sends each of three buttons to the dialer home,
 * caller-screen landing or edge-lighting themes screen, starting that screen from the callback
 * given to an interstitial ad. On creation it also asks the user to make this app the default
 * dialer. That request returns through onActivityResult under REQ_DIALER_ROLE. There the current
 * default dialer package is compared with this package, and the request repeats whenever they
 * differ.
 */
package com.dalratec.photocallerscreepro;

import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalratec.photocallerscreepro.Activity.HomeActivity;
import com.dalratec.photocallerscreepro.Activity.LandingActivity;
import com.dalratec.photocallerscreepro.EdgeLight.activities.ThemesActivity;
import com.pesonal.adsdk.AdManager;

public class MainActivity extends AppCompatActivity {
    ImageView phoneDialerButton;
    ImageView callerScreenButton;
    ImageView edgeLightingButton;

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onPhoneDialerClick(View view) {
        Intent intent = new Intent(MainActivity.this, HomeActivity.class);
        // The intent is started only inside the callback passed to showInterstitial, so navigation
        // depends on AdManager invoking it.
        AdManager.getInstance(MainActivity.this).showInterstitial(MainActivity.this,
                () -> MainActivity.this.startActivity(intent), "", AdManager.AD_TYPE);
    }

    private void onCallerScreenClick(View view) {
        Intent intent = new Intent(MainActivity.this, LandingActivity.class);
        AdManager.getInstance(MainActivity.this).showInterstitial(MainActivity.this,
                () -> MainActivity.this.startActivity(intent), "", AdManager.AD_TYPE);
    }

    private void onEdgeLightingClick(View view) {
        Intent intent = new Intent(MainActivity.this, ThemesActivity.class);
        AdManager.getInstance(MainActivity.this).showInterstitial(MainActivity.this,
                () -> MainActivity.this.startActivity(intent), "", AdManager.AD_TYPE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is never checked, so the decision rests only on which package holds the
        // dialer role once the prompt closes.
        String defaultDialerPackage = getSystemService(TelecomManager.class).getDefaultDialerPackage();
        // Keep asking to become the default dialer until the user accepts
        if (requestCode == REQ_DIALER_ROLE) {
            // A null package, meaning no default dialer is set, is treated like a refusal and
            // triggers another request.
            if (defaultDialerPackage == null || !defaultDialerPackage.equals(getPackageName())) {
                requestDialerRole();
            }
        }
    }
    private void requestDialerRole() {
        Intent intent;
        // From Android 10 (API 29) the dialer is a role requested through RoleManager; older
        // versions use the change-default-dialer action with this package name as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) getSystemService(ROLE_SERVICE);
            intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
        } else {
            intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
        }
        // Both branches report back under the same request code, which is what lets
        // onActivityResult re-request.
        startActivityForResult(intent, REQ_DIALER_ROLE);
    }

    /**
     * onActivityResult acts only on this request code and ignores any other.
     */
    private static final int REQ_DIALER_ROLE = 100;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Uses the first entry of each AdManager ad array, so activity_main must contain
        // native_container.
        AdManager.getInstance(this).loadNativeAd((ViewGroup) findViewById(R.id.native_container), AdManager.adUnitIds[0],
                AdManager.adLayoutIds[0], AdManager.adStyleIds[0]);
        this.phoneDialerButton = findViewById(R.id.phone_dialer);
        this.callerScreenButton = findViewById(R.id.caller_screen);
        this.edgeLightingButton = findViewById(R.id.edge_lighting);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                MainActivity.this.onBackClick(view);
            }
        });
        this.phoneDialerButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                MainActivity.this.onPhoneDialerClick(view);
            }
        });
        this.callerScreenButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                MainActivity.this.onCallerScreenClick(view);
            }
        });
        this.edgeLightingButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                MainActivity.this.onEdgeLightingClick(view);
            }
        });
        // Runs on every onCreate, including when the activity is recreated, so the dialer prompt
        // can appear again each time.
        requestDialerRole();
    }
}
