/*
 * Shows the gallery of call-screen categories and sets up the access the app needs. onCreate first
 * requests the runtime permissions through Dexter. When all are granted, it checks overlay access
 * and then notification-listener access. initViews starts CategoryLoader with a static loading
 * view that the static hideLoading can clear. Each category tile maps its view id to a numeric
 * category id and a title. That pair is sent to GalleryActivity after an interstitial ad.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;

import category.CategoryLoader;

import java.util.List;

public class LandingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static so the static hideLoading can reach it without an instance; it holds the view of
     * whichever LandingActivity last ran initViews.
     */
    static LinearLayout loadingLayout;
    /**
     * Rebuilt on each requestPermissions call; its contents depend on the API level.
     */
    String permissions[];
    ImageView abstractGlowImage, animatedLiveImage, funnyImage, premiumImage, loveImage, vansImage, psychedelicImage, amoledLiveImage, liveWallpapersImage, hdLiveImage, minimalLiveImage, videoImage, imageScreenImage;

    /**
     * Assigns loadingLayout before CategoryLoader.load starts, so a hideLoading call made during
     * or after loading finds the view. Then it looks up all thirteen tiles and routes their clicks
     * to onClick.
     */
    private void initViews() {
        loadingLayout = findViewById(R.id.layLoadingCategory);
        CategoryLoader.load(this);

        premiumImage = findViewById(R.id.imgPremium);
        abstractGlowImage = findViewById(R.id.imgAbstractGlow);
        funnyImage = findViewById(R.id.imgFunny);
        loveImage = findViewById(R.id.imgLove);
        vansImage = findViewById(R.id.imgVans);
        psychedelicImage = findViewById(R.id.imgPsychedelic);
        animatedLiveImage = findViewById(R.id.imgAnimatedLive);
        liveWallpapersImage = findViewById(R.id.imgLiveWallpapers);
        amoledLiveImage = findViewById(R.id.imgAmoledLiveWallpapers);
        hdLiveImage = findViewById(R.id.imgHDLive);
        minimalLiveImage = findViewById(R.id.imgMinimalLive);
        imageScreenImage = findViewById(R.id.img_image);
        videoImage = findViewById(R.id.img_video);

        premiumImage.setOnClickListener(this);
        abstractGlowImage.setOnClickListener(this);
        funnyImage.setOnClickListener(this);
        loveImage.setOnClickListener(this);
        vansImage.setOnClickListener(this);
        psychedelicImage.setOnClickListener(this);
        animatedLiveImage.setOnClickListener(this);
        liveWallpapersImage.setOnClickListener(this);
        amoledLiveImage.setOnClickListener(this);
        hdLiveImage.setOnClickListener(this);
        minimalLiveImage.setOnClickListener(this);
        imageScreenImage.setOnClickListener(this);
        videoImage.setOnClickListener(this);
    }

    /**
     * Asks for at most one kind of access per call. Overlay permission comes first, on API 23 and
     * later, and is requested with code 123. Only once overlay is allowed does it check whether
     * this package is an enabled notification listener; if not, it opens the listener settings.
     */
    private void checkOverlayAndNotificationAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 123);
        } else if (!NotificationManagerCompat.getEnabledListenerPackages(getApplicationContext()).contains(this.getApplicationContext().getPackageName())) {
            startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Safe to call before initViews, when loadingLayout is still null; it then does nothing.
     */
    public static void hideLoading() {
        if (loadingLayout != null)
            loadingLayout.setVisibility(View.GONE);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    private void startIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * On API 28 exactly, ANSWER_PHONE_CALLS is added to the request, so five permissions are asked
     * for there and four on every other level.
     */
    public void requestPermissions(String type) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CONTACTS
            };
        }
        // Follow-up access is requested only when every permission is granted and type is "1", as
        // onCreate passes; any other type just requests the permissions.
        Dexter.withContext(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted() && type.equals("1")) {
                            checkOverlayAndNotificationAccess(); // Check Overlay & Notification Access
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system request without showing a rationale of
                        // its own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Builds the gallery Intent with CATEGORY_ID and CATEGORY_NAME; the screen opens only when the
     * ad manager runs the lambda.
     */
    public void openGallery(Context context, int categoryId, String title) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("CATEGORY_ID", categoryId);
        intent.putExtra("CATEGORY_NAME", title);
        AdManager.getInstance(this).showInterstitialAd(this, () -> {
            startIntent(intent);
        }, "", AdManager.interstitialCount);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request is started before initViews, so the system dialogs can appear
        // over a screen whose category loading has already begun.
        setContentView(R.layout.activity_landing);
        requestPermissions("1");
        initViews();
        AdManager.getInstance(this).showNativeAd((ViewGroup) findViewById(R.id.native_container),
                AdManager.nativeIds[0], AdManager.nativeFallbackIds[0], AdManager.nativeLastFallbackIds[0]);

        (findViewById(R.id.back)).setOnClickListener((view) -> onBackButtonClick(view));
    }

    @Override
    public void onClick(View v) {
        // Maps each tile id to a fixed category id from 0 to 12 and its title. For example,
        // imgFunny opens the gallery with CATEGORY_ID 2 and "Funny Color Screen"; ids not listed
        // are ignored.
        switch (v.getId()) {

            case R.id.imgPremium:
                openGallery(this, 0, "Premium Color Screen");
                break;
            case R.id.imgAbstractGlow:
                openGallery(this, 1, "Abstract & Glow Color Screen");
                break;
            case R.id.imgFunny:
                openGallery(this, 2, "Funny Color Screen");
                break;
            case R.id.imgLove:
                openGallery(this, 3, "Love Color Screen");
                break;
            case R.id.imgVans:
                openGallery(this, 4, "Vans Color Screen");
                break;
            case R.id.imgPsychedelic:
                openGallery(this, 5, "Psychedelic Color Screen");
                break;
            case R.id.imgAnimatedLive:
                openGallery(this, 6, "Animated Live Color Screen");
                break;
            case R.id.imgLiveWallpapers:
                openGallery(this, 7, "Live Wallpapers Color Screen");
                break;
            case R.id.imgAmoledLiveWallpapers:
                openGallery(this, 8, "Amoled Live Wallpapers Color Screen");
                break;
            case R.id.imgHDLive:
                openGallery(this, 9, "HD Live Color Screen");
                break;
            case R.id.imgMinimalLive:
                openGallery(this, 10, "Minimal Live Color Screen");
                break;
            case R.id.img_image:
                openGallery(this, 11, "Image Screen");
                break;
            case R.id.img_video:
                openGallery(this, 12, "Video Screen");
                break;
        }
    }
}
