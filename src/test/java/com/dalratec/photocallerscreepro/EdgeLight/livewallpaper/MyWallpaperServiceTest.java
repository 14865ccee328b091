/*
 * Robolectric test that drives the live wallpaper engine by hand against a bitmap-backed surface
 * and reads its pixels. The theme is written to prefs first. The engine is then created, given a
 * 200 by 400 surface and made visible. Commands reach it as BROADCAST_ACTION broadcasts carrying
 * EXTRA_COMMAND. storeColor is public because the activity and overlay tests reuse it to store a
 * theme.
 */
package com.dalratec.photocallerscreepro.EdgeLight.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import utils.PrefsHelper;
import utils.WallpaperActions;

/**
 * Native graphics mode makes drawing real, so getPixel returns the colours the engine painted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperServiceTest {

    /** A surface that draws into a bitmap and counts frames. */
    static class BitmapHolder implements SurfaceHolder {
        /**
         * 200 by 400 matches getSurfaceFrame and the size passed to onSurfaceChanged.
         */
        final Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        /**
         * Each lockCanvas call counts as one frame, so a count that stops rising shows drawing has
         * halted.
         */
        int frames;
        public Canvas lockCanvas() { frames++; return new Canvas(bitmap); }
        public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * Nothing to post: the canvas already draws straight into bitmap.
         */
        public void unlockCanvasAndPost(Canvas canvas) { }
        public void addCallback(Callback callback) { }
        public void removeCallback(Callback callback) { }
        public boolean isCreating() { return false; }
        public void setType(int type) { }
        public void setFixedSize(int width, int height) { }
        public void setSizeFromLayout() { }
        public void setFormat(int format) { }
        public void setKeepScreenOn(boolean screenOn) { }
        public Rect getSurfaceFrame() { return new Rect(0, 0, 200, 400); }
        public Surface getSurface() { return null; }
    }

    /** Stores a one-colour line theme of size 20, as the editor writes it. */
    public static void storeColor(Context context, String hex) {
        for (String key : new String[]{PrefsHelper.KEY_COLOR1, PrefsHelper.KEY_COLOR2, PrefsHelper.KEY_COLOR3,
                PrefsHelper.KEY_COLOR4, PrefsHelper.KEY_COLOR5, PrefsHelper.KEY_COLOR6}) {
            PrefsHelper.putString(context, key, hex);
        }
        PrefsHelper.putString(context, PrefsHelper.KEY_SHAPE_NAME, "line");
        // The pixel checks at x = 5 rely on this stored size.
        PrefsHelper.putInt(PrefsHelper.KEY_SIZE, 20, context);
    }

    private static void command(Context context, String command) {
        context.sendBroadcast(new Intent(WallpaperActions.BROADCAST_ACTION).putExtra(WallpaperActions.EXTRA_COMMAND, command));
        // Idling the main looper delivers the broadcast before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawsTheStoredThemeAndStopAndRunPauseAndReloadIt() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        storeColor(context, "#00FF00");
        PrefsHelper.putString(context, PrefsHelper.KEY_COLOR_BG, "#0000FF");
        WallpaperService service = Robolectric.buildService(MyWallpaperService.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        BitmapHolder holder = new BitmapHolder();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, 0, 200, 400);
        engine.onVisibilityChanged(true);
        // 300 ms of looper time must yield more than five frames, so the engine keeps drawing
        // while visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(holder.frames > 5);
        // The left edge, halfway down, is on the stroke.
        assertEquals(Color.GREEN, holder.bitmap.getPixel(5, 200));
        // Inside the light, the theme's background colour.
        assertEquals(Color.BLUE, holder.bitmap.getPixel(100, 200));

        command(context, "stop");
        // After stop, another 300 ms must leave the frame count unchanged.
        int frames = holder.frames;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(frames, holder.frames);

        storeColor(context, "#FF0000");
        // A photo background, yellow above cyan, is scaled to the screen.
        Bitmap photo = Bitmap.createBitmap(1, 2, Bitmap.Config.ARGB_8888);
        photo.setPixel(0, 0, Color.YELLOW);
        photo.setPixel(0, 1, Color.CYAN);
        File file = new File(context.getFilesDir(), "background.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Background type 2, together with the file path in KEY_LINK_BG, selects the saved photo,
        // as the yellow and cyan reads below expect.
        PrefsHelper.putInt(PrefsHelper.KEY_BG_TYPE, 2, context);
        PrefsHelper.putString(context, PrefsHelper.KEY_LINK_BG, file.getPath());
        // run must reload the prefs: without a new engine, the stroke turns red and the background
        // becomes the photo.
        command(context, "run");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(holder.frames > frames + 5);
        assertEquals(Color.RED, holder.bitmap.getPixel(5, 200));
        assertEquals(Color.YELLOW, holder.bitmap.getPixel(100, 100));
        assertEquals(Color.CYAN, holder.bitmap.getPixel(100, 300));
    }
}
