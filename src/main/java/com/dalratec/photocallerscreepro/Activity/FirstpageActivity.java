/*
 * Start screen that sets up app configuration, analytics and ads, then wires four image buttons.
 * Start opens MainActivity behind an interstitial ad, share sends a store link as text, rate opens
 * the store listing, and privacy opens the policy page. Back is intercepted to show a
 * non-cancelable exit dialog: its Yes ends the task's activities with finishAffinity, and its No
 * only dismisses it. The dialog is built in onCreate, so onBackPressed depends on onCreate having
 * run.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalratec.photocallerscreepro.MainActivity;
import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;

import dialog.ConfirmDialog;
import app.ui.dialog.Dismissible;
import v4.AppConfig;

public class FirstpageActivity extends AppCompatActivity {
    /**
     * Built once in onCreate and reused for every back press.
     */
    private ConfirmDialog exitDialog;

    private void startIntent(Intent intent) {
        startActivity(intent);
    }

    private void onStartClicked(View v) {
        final Intent intent = new Intent(this, MainActivity.class);
        // MainActivity is started from the callback given to showInterstitial rather than right
        // away, so the launch waits for the ad manager to call it.
        AdManager.getInstance(this).showInterstitial(this, () -> startIntent(intent), "", AdManager.interstitialKey);
    }

    private void onExitConfirmed(Dismissible dialog, int which) {
        dialog.dismiss();
        // finishAffinity closes this activity and the activities below it in the current task that
        // share its affinity.
        finishAffinity();
    }

    private static void onExitCancelled(Dismissible dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour without calling super, so the activity only closes
        // through the dialog's Yes.
        this.exitDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstpage);
        // AppConfig is set up first, ahead of the analytics and ad calls below.
        AppConfig.initialize(this);
        FirebaseAnalytics.getInstance(this);
        AdManager.getInstance(this).loadAds(this);
        AdManager.getInstance(this).showNative((ViewGroup) findViewById(R.id.native_container), AdManager.nativeAdUnitIds[0], AdManager.nativeAdKeys[0], AdManager.nativeAdSizes[0]);
        ImageView shareButton = findViewById(R.id.ivShare);
        ImageView rateButton = findViewById(R.id.ivRate);
        ImageView startButton = findViewById(R.id.ivStart);
        ImageView privacyButton = findViewById(R.id.ivPrivacy);
        startButton.setOnClickListener(view -> onStartClicked(view));
        // setCancelable(false) means only the two buttons can close the dialog.
        this.exitDialog = new ConfirmDialog.Builder(this).setTitle("Exit?").setMessage("Are you sure want to exit?").setCancelable(false).setPositiveButton("Yes", R.drawable.yes, (dismissible, which) -> onExitConfirmed(dismissible, which)).setNegativeButton("No", R.drawable.ic_closeeeeee, (dismissible, which) -> onExitCancelled(dismissible, which)).build();
        shareButton.setOnClickListener(view -> onShareClicked(view));
        rateButton.setOnClickListener(view -> onRateClicked(view));

        privacyButton.setOnClickListener(view -> onPrivacyClicked(view));
    }
    
    private void onShareClicked(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The link is built from getPackageName(), so it always names the installed package.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
    
    private void onRateClicked(View v) {
        try {
            // The web listing is tried first. If no app handles the https intent, the market:
            // scheme is tried instead, and an ActivityNotFoundException from that second attempt
            // propagates.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        }
    }

    private void onPrivacyClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://apps.example/privacy-policy.html"));
        startActivity(intent);
    }

}
