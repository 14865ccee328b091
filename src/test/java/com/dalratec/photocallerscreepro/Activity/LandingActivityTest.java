/*
 * Walks the landing screen's startup order. With overlays denied it asks Dexter for the storage,
 * phone-state and contacts permissions and then opens the overlay settings; with overlays allowed
 * it opens the notification-access settings. It then checks that each category tile opens the
 * gallery with its index as the category id and passes the category's title.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.dalratec.photocallerscreepro.R;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {

    @Test
    public void asksPermissionsThenOverlayThenNotificationAccessAndEachTileOpensItsGallery() {
        ShadowSettings.setCanDrawOverlays(false);
        LandingActivity first = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // The category-loading layout is hidden once setup has finished.
        assertEquals(View.GONE, first.findViewById(R.id.layLoadingCategory).getVisibility());
        Intent dexter = shadowOf(first).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Granting all four permissions before Dexter's activity runs makes the request complete
        // as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // Running Dexter's activity completes the request, and the landing screen then sends the
        // user to the overlay settings.
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(first).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // A second landing screen, with overlays allowed and the permissions already granted,
        // opens the notification-access settings first.
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(landing).getNextStartedActivity().getAction());
        // Tile order is category id order: index 3 is Love, 11 the images and 12 the videos, the
        // ids the gallery tests open.
        int[] tiles = {R.id.imgPremium, R.id.imgAbstractGlow, R.id.imgFunny, R.id.imgLove, R.id.imgVans, R.id.imgPsychedelic,
                R.id.imgAnimatedLive, R.id.imgLiveWallpapers, R.id.imgAmoledLiveWallpapers, R.id.imgHDLive, R.id.imgMinimalLive,
                R.id.img_image, R.id.img_video};
        for (int i = 0; i < tiles.length; i++) {
            landing.findViewById(tiles[i]).performClick();
            Intent gallery = shadowOf(landing).getNextStartedActivity();
            assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
            assertEquals(i, gallery.getIntExtra("CATEGORY_ID", -1));
        }
        // The Love tile passes its title along with its id.
        landing.findViewById(R.id.imgLove).performClick();
        assertEquals("Love Color Screen", shadowOf(landing).getNextStartedActivity().getStringExtra("CATEGORY_NAME"));
    }
}
