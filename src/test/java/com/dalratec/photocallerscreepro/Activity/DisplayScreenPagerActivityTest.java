/*
 * Checks DisplayScreenPagerActivity, which pages through the screens of a category chosen by the
 * section and position extras, or shows one screen from a URL without the pager. Pages get a fake
 * surface holder backed by an ImageReader surface. A video page creates a looping MediaPlayer,
 * captured through the shadow's create listener, while a picture page draws it and creates no
 * player. Set-as stores the current screen through background tasks that are collected in a list
 * and run later by runTasks. The stored file is the one CallManager.getContactMediaFile gives for
 * a null contact and "image".
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dalratec.photocallerscreepro.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import call.CallManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayScreenPagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A real 90x160 surface from an ImageReader gives pages something to draw pictures on and to
     * hand to the player.
     */
    private final Surface surface = ImageReader.newInstance(90, 160, PixelFormat.RGBA_8888, 1).getSurface();
    /** What the system hands a page once its surface exists. */
    private final ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
        @Override
        public Surface getSurface() {
            return surface;
        }
    };
    /** The screen's own surface view, whose holder the system gives a surface. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * The field is static because Robolectric creates the shadow itself, so the test sets the
         * holder before the activity is built.
         */
        static SurfaceHolder holder;

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private final List<Runnable> background = new ArrayList<>();
    private MediaPlayer player;

    @Before
    public void setUp() {
        // Background tasks are queued rather than run, so the loading panel can be seen before
        // runTasks completes the store.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Every data source reports a 1000 ms duration with no preparation delay, so any video a
        // page opens prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the last player created; the field stays null when no video is played.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    static void assertStoredAsColorScreen(InputStream expected) throws IOException {
        File stored = CallManager.getContactMediaFile(RuntimeEnvironment.getApplication(), null, "image");
        assertArrayEquals(expected.readAllBytes(), Files.readAllBytes(stored.toPath()));
    }

    private void runTasks() {
        // Runs the queued tasks in order, then idles the main looper so their results on the main
        // thread take effect.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int progress(View page) {
        return ((ProgressBar) page.findViewById(R.id.progress_bar)).getProgress();
    }

    private DisplayScreenPagerActivity open(int section, int position) {
        // Categories are loaded first because the pager looks its screens up by section and
        // position.
        GalleryActivityTest.loadCategories();
        Intent intent = new Intent().putExtra("extra_section", section).putExtra("extra_position", position);
        return Robolectric.buildActivity(DisplayScreenPagerActivity.class, intent).setup().get();
    }

    @Test
    public void loopsTheVideoOfThePageOnScreenAndSetAsStoresItAsTheColorScreen() throws IOException {
        DisplayScreenPagerActivity activity = open(6, 1);
        // While a pager page is shown, the activity's own single-screen surface view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.surfaceView).getVisibility());
        DisplayScreenPagerActivity.ScreenFragment page = activity.pagerAdapter.getFragment(1);
        // Section 6, page 1 is a video page, and its answer button is animated as soon as the page
        // exists.
        assertNotNull(page.getView().findViewById(R.id.answer_call).getAnimation());
        // Firing surfaceCreated starts the video. After idling, it must loop, and the page's
        // progress bar must reach 100.
        page.surfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isLooping() && player.isPlaying());
        assertEquals(100, progress(page.getView()));

        activity.findViewById(R.id.set_as_btn).performClick();
        // the pages hold views of the same ids: the screen's own panel is its last child
        ViewGroup screen = (ViewGroup) DisplayScreenPagerActivity.pager.getParent();
        View loading = screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(R.id.loading_screen, loading.getId());
        assertEquals(View.VISIBLE, loading.getVisibility());
        runTasks();
        // The stored bytes must equal raw resource animated_2, the screen at section 6, position
        // 1.
        assertStoredAsColorScreen(app.getResources().openRawResource(R.raw.animated_2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureIsDrawnNotPlayedAlsoOnThePageSwipedTo() {
        // Section 0 holds pictures. Swiping to page 1 and creating its surface draws it to 100
        // percent progress without ever creating a player.
        DisplayScreenPagerActivity activity = open(0, 0);
        DisplayScreenPagerActivity.pager.setCurrentItem(1);
        DisplayScreenPagerActivity.ScreenFragment page = activity.pagerAdapter.getFragment(1);
        page.surfaceCreated(holder);
        assertEquals(100, progress(page.getView()));
        assertNull(player);
    }

    @Test
    public void aUrlIsShownWithoutThePagerAndASectionWithNoCategoryCloses() throws IOException {
        // Section and position -1 with a URL bypass the pager, and set-as stores the asset that
        // the URL names.
        Intent single = new Intent().putExtra("extra_section", -1).putExtra("extra_position", -1)
                .putExtra("extra_url", "file:///android_asset/wallpapers/wall_2.png");
        DisplayScreenPagerActivity activity = Robolectric.buildActivity(DisplayScreenPagerActivity.class, single).setup().get();
        assertEquals(View.GONE, DisplayScreenPagerActivity.pager.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceView).getVisibility());
        activity.findViewById(R.id.set_as_btn).performClick();
        runTasks();
        assertStoredAsColorScreen(app.getAssets().open("wallpapers/wall_2.png"));
        assertTrue(activity.isFinishing());

        // Section 11 has no category, so the activity finishes right after setup.
        assertTrue(open(11, 0).isFinishing());
    }

    @Test
    @Config(shadows = SurfaceViewWithSurface.class)
    public void aVideoUrlLoopsUntilThePreviewIsGone() {
        SurfaceViewWithSurface.holder = holder;
        Intent single = new Intent().putExtra("extra_section", -1).putExtra("extra_position", -1)
                .putExtra("extra_url", "android.resource://com.dalratec.photocallerscreepro/raw/clip_1");
        ActivityController<DisplayScreenPagerActivity> controller = Robolectric.buildActivity(DisplayScreenPagerActivity.class, single).setup();
        // Fires each callback registered on the holder, standing in for the system creating the
        // surface.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isLooping() && player.isPlaying());

        // Back, then pause and stop, then the surface going away must leave the player released,
        // in state END.
        controller.get().onBackPressed();
        controller.pause().stop();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
