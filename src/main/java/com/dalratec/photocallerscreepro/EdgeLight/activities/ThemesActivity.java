/*
 * Shows a native ad, fits a placeholder view to the status bar height, and loads ThemeFragment
 * into frameTheme. Its "see all" button opens SellAllActivity. The setting button and the border
 * view each build the same default Theme, sized from the screen width. They pass it to
 * MainSettingActivity in "create" mode. Live wallpaper handling matches SellAllActivity: "stop" on
 * resume, and "run" on pause unless the keep-stopped preference is set, which is cleared on every
 * pause.
 */
package com.dalratec.photocallerscreepro.EdgeLight.activities;

import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.theme.ThemeFragment;

import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;

import model.Theme;
import utils.PrefsHelper;
import utils.WallpaperActions;

public class ThemesActivity extends AppCompatActivity {

    public View statusBarView;
    ProgressDialog progressDialog;
    public FrameLayout fragmentContainer;
    public String pageState = "start";
    /**
     * Stays 0 until initStatusBar runs. Both Theme builders read it, and they can only run from
     * clicks after onCreate has set it.
     */
    public int screenWidth = 0;
    /**
     * The border view gets its click handler in bindBorderClick, which must run after this field
     * is assigned.
     */
    public RelativeLayout borderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_themes);

        AdManager.getInstance(this).showNativeAd(findViewById(R.id.native_container), AdManager.primaryIds[0], AdManager.secondaryIds[0], AdManager.tertiaryIds[0]);

        borderLayout = findViewById(R.id.border);
        fragmentContainer = findViewById(R.id.frameTheme);
        RelativeLayout lnControlFragment = findViewById(R.id.lnControlFragment);

        statusBarView = findViewById(R.id.viewStatusbar);

        RelativeLayout seeAll = findViewById(R.id.see_all);
        RelativeLayout setting = findViewById(R.id.setting);

        progressDialog = new ProgressDialog(this);


        // initStatusBar runs before any click handler is attached, so screenWidth is already set
        // when a Theme is built.
        initStatusBar();
        bindBorderClick();
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            goBack(view);
        });
        seeAll.setOnClickListener(view -> {
            openSeeAll(view);
        });
        setting.setOnClickListener(view -> {
            openCustomColorSettings(view);
        });
    }

    /**
     * Records the screen width, sizes the status bar placeholder, then loads ThemeFragment with
     * pageState still "start", so the first load gets the left-side animations.
     */
    private void initStatusBar() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Width of the default display in pixels, taken from getMetrics.
        screenWidth = displayMetrics.widthPixels;

        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int resourceId2 = getResources().getIdentifier("navigation_bar_height",
                "dimen", "android");
        int height = getResources().getDimensionPixelSize(resourceId);
        // Either lookup returning 0 makes getDimensionPixelSize throw Resources.NotFoundException.
        int heightN = getResources().getDimensionPixelSize(resourceId2);

        // Size the placeholder view to the status bar height
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        statusBarView.setLayoutParams(params);

        setPageTitle("theme");

        replaceFragment(new ThemeFragment());

        pageState = "theme";
    }

    private void openCustomColorSettings(View view) {
        // For a 1080 px wide screen, holeX = 540 and notchTop = notchBottom = 340. Screens narrower
        // than 400 px make notchTop and notchBottom negative.
        int holeX = screenWidth / 2;

        int notchTop = (screenWidth / 2) - 200;
        int notchBottom = (screenWidth / 2) - 200;

        // Seven colours, of which the first and last are the same value.
        int[] colors = {Color.parseColor("#EB1111"), Color.parseColor("#1A11EB"),
                Color.parseColor("#EB11DA"), Color.parseColor("#11D6EB"), Color.parseColor("#EBDA11"), Color.parseColor("#11EB37"), Color.parseColor("#EB1111")};
        // Positional arguments. Only notchTop, notchBottom and holeX depend on the screen; all the
        // others are fixed.
        Theme theme = new Theme(
                0,
                "Custem color  ",
                5,
                20,
                0,
                0,
                colors,
                "line",
                0,
                "#000000",
                "",
                notchTop,
                notchBottom,
                150,
                50,
                50,
                false,
                holeX,
                100,
                60,
                60,
                50,
                "No",
                100,
                50,
                30,
                30,
                "No"
        );

        // The Theme travels as a Serializable under "theme", inside a Bundle stored under the
        // "bundle" extra. The receiver must unwrap both levels, and it also gets "active" set to
        // "create".
        Intent intent = new Intent(ThemesActivity.this, MainSettingActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("theme", theme);
        intent.putExtra("bundle", b);
        intent.putExtra("active", "create");
        // This activity is not finished, so Back from MainSettingActivity returns here and runs
        // onResume again.
        startActivity(intent);
    }
    /**
     * Routes through onBackPressed, which only calls the superclass.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    private void openSeeAll(View view) {
        startActivity(new Intent(this, SellAllActivity.class));
    }

    private void bindBorderClick() {
        borderLayout.setOnClickListener(view -> {
            openCustomColorEditor(view);
        });
    }

    /**
     * Builds a Theme identical to the one in openCustomColorSettings, so any change to the
     * defaults has to be made in both places.
     */
    private void openCustomColorEditor(View view) {
        // For a 1080 px wide screen both values are 340. They become negative below 400 px.
        int notchTop = (screenWidth / 2) - 200;
        int notchBottom = (screenWidth / 2) - 200;

        int[] colors = {Color.parseColor("#EB1111"), Color.parseColor("#1A11EB"),
                Color.parseColor("#EB11DA"), Color.parseColor("#11D6EB"), Color.parseColor("#EBDA11"), Color.parseColor("#11EB37"), Color.parseColor("#EB1111")};
        int holeX = screenWidth / 2;
        Theme theme = new Theme(
                0,
                "Custem color  ",
                5,
                20,
                0,
                0,
                colors,
                "line",
                0,
                "#000000",
                "",
                notchTop,
                notchBottom,
                150,
                50,
                50,
                false,
                holeX,
                100,
                60,
                60,
                50,
                "No",
                100,
                50,
                30,
                30,
                "No"
        );


        Intent intent = new Intent(ThemesActivity.this, MainSettingActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("theme", theme);
        intent.putExtra("bundle", b);
        intent.putExtra("active", "create");
        startActivity(intent);
    }

    public void setPageTitle(String pageState) {

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        progressDialog.cancel();
        // "stop" is sent on each resume, after the previous screen's onPause has already sent
        // "run".
        stopLiveWallpaper();

    }

    // Pauses this app's live wallpaper while the screen is shown
    private void stopLiveWallpaper() {
        // getWallpaperInfo is null for a static wallpaper, so nothing is sent then or when another
        // package's live wallpaper is active.
        WallpaperManager manager = WallpaperManager.getInstance(ThemesActivity.this);
        WallpaperInfo wInfo = manager.getWallpaperInfo();
        if (wInfo != null) {
            if (wInfo.getPackageName().equals(getPackageName())) {
                Intent intent = new Intent(WallpaperActions.BROADCAST_ACTION);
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
     * Animations depend on pageState: "theme" slides in from the right, and any other value slides
     * in from the left.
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
        fTrans.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resume the live wallpaper unless it was asked to stay stopped, then clear that flag
        // Sent on pause, so the next screen's onResume "stop" comes after it.
        if (!PrefsHelper.getBoolean(PrefsHelper.KEY_KEEP_STOPPED, this)) {
            // Sent even if the active wallpaper belongs to another package, unlike the owner check
            // before "stop".
            Intent intent = new Intent(WallpaperActions.BROADCAST_ACTION);
            intent.putExtra(WallpaperActions.EXTRA_COMMAND, "run");
            sendBroadcast(intent);
        }
        // Cleared on every pause, so a keep-stopped request covers only the next pause.
        PrefsHelper.putBoolean(PrefsHelper.KEY_KEEP_STOPPED, false, this);
    }
}
