/*
 * Robolectric tests of the see-all theme screen, which shares its theme table with the list
 * screen. AsyncTask work runs inline so loads finish before assertions. Helpers from
 * ThemesActivityTest open screens, fetch rows and read the last wallpaper command. The After hook
 * clears the shadowed live wallpaper so one test's setting does not reach the next.
 */
package com.dalratec.photocallerscreepro.EdgeLight.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainSettingActivityTest.NoLiveWallpaper.class)
public class SellAllActivityTest {

    @After
    public void noLiveWallpaper() {
        // current is a static field on the shadow, so a wallpaper set by one test would otherwise
        // stay for later tests.
        MainSettingActivityTest.NoLiveWallpaper.current = null;
    }

    @Test
    public void showsTheSameTableInAGridSeededOnceAndUseOpensTheChooser() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SellAllActivity activity = ThemesActivityTest.open(SellAllActivity.class, false);
        // Opening the list after see-all and still finding 20 rows shows the second screen did not
        // seed the table again.
        ThemesActivityTest.open(ThemesActivity.class, false);
        assertEquals(20, ThemesActivityTest.storedRows());
        RecyclerView grid = activity.findViewById(R.id.rclTheme);
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Row 1 is "Color sample 11", first colour ff30f6.
        ThemesActivityTest.row(activity, 1).findViewById(R.id.txtItemUse).performClick();

        // See-all's Use writes KEY_PRE_COLOR1, whereas the list's Use writes KEY_COLOR1.
        assertEquals("#FF30F6", PrefsHelper.getString(PrefsHelper.KEY_PRE_COLOR1, activity));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
    }

    @Test
    public void backToTheListKeepsOurWallpaperStoppedAndALateLoadAfterLeavingIsSafe() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ThemesActivityTest.setOurWallpaper();
        ActivityController<ThemesActivity> list = Robolectric.buildActivity(ThemesActivity.class).setup();
        ActivityController<SellAllActivity> seeAll = ThemesActivityTest.openSeeAllOver(list);
        // Replays a back press in Android's order: the top screen pauses, the list restarts and
        // resumes, and only then is see-all stopped and destroyed; the list must still have sent
        // stop last.
        seeAll.pause();
        list.restart().resume();
        seeAll.stop().destroy();
        assertEquals("stop", ThemesActivityTest.lastWallpaperCommand());
        // Runs any delayed load still queued after see-all is gone; the test passes as long as
        // that does not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
