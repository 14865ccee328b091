/*
 * Shows a native ad and loads WallpaperThemeFragment into frameTheme during onCreate. It
 * coordinates this app's live wallpaper through broadcasts, the same handshake ThemesActivity
 * uses. onResume sends "stop" only when the current wallpaper belongs to this package. onPause
 * sends "run" unless the keep-stopped preference is set, and then resets that preference.
 * pageState decides which slide animations replaceFragment uses.
 */
package com.dalratec.photocallerscreepro.EdgeLight.activities;

import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.theme.WallpaperThemeFragment;

import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;

import utils.PrefsHelper;
import utils.WallpaperActions;

/**
 * Hosts WallpaperThemeFragment in frameTheme. It pauses this app's live wallpaper while visible
 * and asks it to run again on pause.
 */
public class SellAllActivity extends AppCompatActivity {

    /**
     * Created in onCreate; onResume cancels it, so it must exist before the first resume.
     */
    ProgressDialog progressDialog;
    public FrameLayout frameContainer;
    /**
     * Stays "start" until initThemeFragment finishes, then becomes "theme". replaceFragment reads
     * it to choose the animations.
     */
    public String pageState = "start";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_all);

        // Uses index 0 of each ad id array, so each array needs at least one entry.
        AdManager.getInstance(this).showNativeAd(findViewById(R.id.native_container), AdManager.primaryIds[0], AdManager.secondaryIds[0], AdManager.tertiaryIds[0]);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            onBackClick(view);
        });
        frameContainer = findViewById(R.id.frameTheme);
        RelativeLayout lnControlFragment = findViewById(R.id.lnControlFragment);


        progressDialog = new ProgressDialog(this);

        initThemeFragment();
    }

    /**
     * Loads the fragment while pageState is still "start", so this first load gets the
     * enter_from_left and exit_to_right animations.
     */
    private void initThemeFragment() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int resourceId = getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        // If the platform has no such dimen, getIdentifier returns 0 and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int heightN = getResources().getDimensionPixelSize(resourceId);

        setPageTitle("theme");

        replaceFragment(new WallpaperThemeFragment());

        // From here on, replaceFragment calls use the right-side animations.
        pageState = "theme";
    }


    @Override
    public void onResume() {
        super.onResume();
        progressDialog.cancel();
        // Runs on every resume, including the return from a screen this one opened.
        stopLiveWallpaper();

    }

    public void setPageTitle(String pageState) {


    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    // Pauses this app's live wallpaper while the screen is shown
    private void stopLiveWallpaper() {
        // getWallpaperInfo returns null for a static wallpaper, so a "stop" is sent only when a
        // live wallpaper from this package is active.
        WallpaperManager manager = WallpaperManager.getInstance(SellAllActivity.this);
        WallpaperInfo wInfo = manager.getWallpaperInfo();
        if (wInfo != null) {
            if (wInfo.getPackageName().equals(getPackageName())) {
                Intent intent = new Intent(WallpaperActions.BROADCAST_ACTION);
                // The command is sent as a plain string under EXTRA_COMMAND. The receiver must
                // match "stop" and "run" exactly.
                intent.putExtra(WallpaperActions.EXTRA_COMMAND, "stop");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * Any pageState other than "theme" slides in from the left. "theme" slides in from the right.
     */
    public void replaceFragment(Fragment f) {
        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
        int enter, exit;
        if (!pageState.equals("theme")) {

            enter = R.anim.enter_from_left;
            exit = R.anim.exit_to_right;
        } else {

            enter = R.anim.enter_from_right;
            exit = R.anim.exit_to_left;
        }

        fTrans.setCustomAnimations(enter, exit);
        fTrans.replace(R.id.frameTheme, f);
        // commit() is asynchronous. Committing after the state is saved throws
        // IllegalStateException, which is why this is called from onCreate.
        fTrans.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resume the live wallpaper unless it was asked to stay stopped, then clear that flag
        // Sent on pause, so the next screen's onResume "stop" comes after it.
        if (!PrefsHelper.getBoolean(PrefsHelper.KEY_KEEP_STOPPED, this)) {
            // Unlike the "stop" in onResume, "run" does not check who owns the current wallpaper.
            Intent intent = new Intent(WallpaperActions.BROADCAST_ACTION);
            intent.putExtra(WallpaperActions.EXTRA_COMMAND, "run");
            sendBroadcast(intent);
        }
        // Cleared on every pause, so a keep-stopped request covers only the next pause.
        PrefsHelper.putBoolean(PrefsHelper.KEY_KEEP_STOPPED, false, this);
    }
}
