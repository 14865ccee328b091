/*
 * Robolectric tests of the theme list screen, plus shared helpers that SellAllActivityTest also
 * calls. open builds a screen, can fake the overlay service as running, and idles the main looper
 * so the delayed list load lands. row scrolls to a position and returns its bound view, and
 * storedRows counts the database table. setOurWallpaper fakes this app's live wallpaper as
 * current, and lastWallpaperCommand reads back the last command broadcast. The tests cover
 * seeding, Use with and without the overlay, the edit and create buttons, and the wallpaper
 * staying stopped while see-all covers the list.
 */
package com.dalratec.photocallerscreepro.EdgeLight.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.EdgeLight.livewallpaper.MyWallpaperService;
import com.dalratec.photocallerscreepro.EdgeLight.livewallpaper.MyWallpaperServiceTest;
import com.dalratec.photocallerscreepro.EdgeLight.windowmanager.MyWallpaperWindowMService;
import com.dalratec.photocallerscreepro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import database.ThemeDatabaseHelper;
import utils.PrefsHelper;
import utils.WallpaperActions;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainSettingActivityTest.NoLiveWallpaper.class)
public class ThemesActivityTest {

    @Before
    public void runTasksInPlace() {
        // Runs AsyncTask work on the calling thread, so database loads finish inside the looper
        // idles the tests already do.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void noLiveWallpaper() {
        // Resets the static shadow field that setOurWallpaper fills.
        MainSettingActivityTest.NoLiveWallpaper.current = null;
    }

    /** Reports this app's live wallpaper as set, on a stored theme. */
    static void setOurWallpaper() {
        Context context = RuntimeEnvironment.getApplication();
        MyWallpaperServiceTest.storeColor(context, "#00FF00");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = context.getPackageName();
        // WallpaperInfo is built through the shadow and gets its mService field by reflection,
        // with only the service's package name set, to this app's package.
        WallpaperInfo ours = Shadow.newInstanceOf(WallpaperInfo.class);
        ReflectionHelpers.setField(ours, "mService", service);
        MainSettingActivityTest.NoLiveWallpaper.current = ours;
    }

    /** Opens see-all over the list in Android's order: the new screen resumes before the old one stops. */
    static ActivityController<SellAllActivity> openSeeAllOver(ActivityController<ThemesActivity> list) {
        ActivityController<SellAllActivity> seeAll = Robolectric.buildActivity(SellAllActivity.class).create().start();
        list.pause();
        seeAll.resume();
        list.stop();
        return seeAll;
    }

    static String lastWallpaperCommand() {
        // Keeps only BROADCAST_ACTION broadcasts and reduces them to the last one; get() throws if
        // none was sent, which fails the test.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> WallpaperActions.BROADCAST_ACTION.equals(i.getAction()))
                .reduce((first, second) -> second).get().getStringExtra(WallpaperActions.EXTRA_COMMAND);
    }

    /** Opens the screen, optionally with the overlay service reported running, and loads the list. */
    static <T extends android.app.Activity> T open(Class<T> screen, boolean overlayRunning) {
        // Only create runs here, so the faked running service is registered before start and
        // resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen).create();
        if (overlayRunning) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(controller.get(), MyWallpaperWindowMService.class);
            // The ActivityManager shadow then lists MyWallpaperWindowMService among the running
            // services.
            shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        }
        controller.start().resume().visible();
        // Half a second of looper time lets delayed posts, such as the list load, run before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller.get();
    }

    static View row(android.app.Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rclTheme);
        // Scrolling and then idling lets the RecyclerView lay out and bind the row; without that,
        // findViewHolderForAdapterPosition may return null and this line throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int storedRows() {
        // Opens ThemeDataBase, version 1, directly and counts the rows getAllThemes returns.
        return new ThemeDatabaseHelper(RuntimeEnvironment.getApplication(), "ThemeDataBase", null, 1).getAllThemes().getCount();
    }

    @Test
    public void seedsTwentyThemesOnceAndUseOpensTheLiveWallpaperChooser() {
        ThemesActivity activity = open(ThemesActivity.class, false);
        // A second open must not add rows: 20 rows after two launches means seeding ran once.
        open(ThemesActivity.class, false);
        assertEquals(20, storedRows());
        assertEquals(20, ((RecyclerView) activity.findViewById(R.id.rclTheme)).getAdapter().getItemCount());

        // The light frame lies over the theme's background, which keeps a 9:16 shape.
        View row = row(activity, 0);
        View background = row.findViewById(R.id.imgBackground);
        // Equal heights show that the light frame is sized to the background image.
        assertEquals(background.getHeight(), row.findViewById(R.id.itemThemeEdlighting).getHeight());
        row.findViewById(R.id.txtItemUse).performClick();

        // Row 0 is "Color sample 10", whose first colour is white.
        assertEquals("#FFFFFF", PrefsHelper.getString(PrefsHelper.KEY_COLOR1, activity));
        // With no overlay running, Use stores the colours and starts the live wallpaper chooser,
        // naming MyWallpaperService as the component.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName component = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaperService.class.getName(), component.getClassName());
    }

    @Test
    public void withTheOverlayOnUseRedrawsItAndTheFirstRowStaysMarked() {
        // The overlay runs on the theme the editor stored.
        String[] keys = {PrefsHelper.KEY_COLOR1, PrefsHelper.KEY_COLOR2, PrefsHelper.KEY_COLOR3, PrefsHelper.KEY_COLOR4, PrefsHelper.KEY_COLOR5, PrefsHelper.KEY_COLOR6, PrefsHelper.KEY_SHAPE_NAME};
        for (String key : keys) {
            PrefsHelper.putString(RuntimeEnvironment.getApplication(), key, key.equals(PrefsHelper.KEY_SHAPE_NAME) ? "line" : "#EB1111");
        }
        ThemesActivity activity = open(ThemesActivity.class, true);
        row(activity, 0).findViewById(R.id.txtItemUse).performClick();

        // With the overlay reported running, Use starts no chooser and broadcasts controlAction
        // with ControlWindow set to All instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Intent redraw = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> WallpaperActions.controlAction.equals(i.getAction())).findFirst().get();
        assertEquals("All", redraw.getStringExtra("ControlWindow"));

        // A fresh screen finds the current theme in row 0.
        ThemesActivity again = open(ThemesActivity.class, true);
        // After the Use on row 0, a fresh screen marks that row as Using and leaves the next row
        // as Use.
        assertEquals("Using", ((TextView) row(again, 0).findViewById(R.id.txtItemUse)).getText().toString());
        assertEquals("Use", ((TextView) row(again, 1).findViewById(R.id.txtItemUse)).getText().toString());

        // The switch stops the overlay, and the editor (KEY_OVERLAY_ENABLED) sees it off.
        PrefsHelper.putBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, true, again);
        // The switch is clicked with KEY_OVERLAY_ENABLED set true and the overlay reported
        // running; the test expects a stopService for the overlay and the flag cleared.
        again.findViewById(R.id.swEnableWallpaper).performClick();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MyWallpaperWindowMService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, again));
    }

    @Test
    public void editSettingBorderAndSeeAllOpenTheirScreens() {
        ThemesActivity activity = open(ThemesActivity.class, false);
        // Editing a row opens MainSettingActivity in update mode, with the row's Theme serialized
        // into a bundle extra under theme.
        row(activity, 0).findViewById(R.id.imgEditTheme).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainSettingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("update", edit.getStringExtra("active"));
        assertEquals("Color sample 10", ((model.Theme) edit.getBundleExtra("bundle").getSerializable("theme")).getTitle());

        // Each getNextStartedActivity call consumes one intent, so the clicks and reads must stay
        // paired in this order; setting and border both open with active set to create.
        activity.findViewById(R.id.setting).performClick();
        assertEquals("create", shadowOf(activity).getNextStartedActivity().getStringExtra("active"));
        activity.findViewById(R.id.border).performClick();
        assertEquals("create", shadowOf(activity).getNextStartedActivity().getStringExtra("active"));
        activity.findViewById(R.id.see_all).performClick();
        assertEquals(SellAllActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening see-all also sets TO_SETTING.
        assertTrue(PrefsHelper.getBoolean(PrefsHelper.TO_SETTING, activity));
    }

    @Test
    public void ourWallpaperStaysStoppedOnSeeAllAndALateLoadAfterLeavingIsSafe() {
        setOurWallpaper();
        ActivityController<ThemesActivity> list = Robolectric.buildActivity(ThemesActivity.class).create().start().resume();
        openSeeAllOver(list);
        // With this app's wallpaper reported current, covering the list with see-all leaves stop
        // as the last command sent.
        assertEquals("stop", lastWallpaperCommand());
        // Android may destroy the list behind see-all before its delayed load has run.
        list.destroy();
        // Idling after destroy runs the pending load on a destroyed screen; the test fails only if
        // that throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
