/*
 * Wallpaper service whose engine owns a ProgressPathRenderer and a LightController that feeds it.
 * The stored theme is read into the renderer on every surface change and on each "run" broadcast.
 * drawFrame then reposts itself on a main-looper handler every 30 ms. It keeps going only while
 * the engine is visible, not stopped and has a surface. Hiding, a "stop" broadcast and onDestroy
 * remove the pending frame, and onDestroy also unregisters the command receiver.
 */
package com.dalratec.photocallerscreepro.EdgeLight.livewallpaper;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;

import app.progress.ProgressPathRenderer;
import controller.LightController;
import utils.PrefsHelper;
import utils.WallpaperActions;

/**
 * Live wallpaper that draws the stored edge-light theme about every 30 ms while visible. The
 * "stop" command pauses it; "run" reloads the stored theme and resumes.
 */
public class MyWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call returns a new engine with its own renderer, controller, receiver and frame
        // loop.
        return new LightEngine();
    }

    public class LightEngine extends Engine {
        /**
         * Uses the main looper, so frames run on the same thread as the engine callbacks and the
         * receiver registered without a handler. The visible, stopped and holder flags are
         * therefore only touched from one thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * One Runnable instance, so removeCallbacks cancels exactly the frame that postDelayed
         * queued.
         */
        private final Runnable drawRunner = this::drawFrame;
        private ProgressPathRenderer renderer;
        private LightController controller;
        private SurfaceHolder holder;
        private boolean visible;
        /**
         * Set only by broadcasts. While it is true, drawFrame returns at once, even when a
         * visibility change calls it, so only "run" resumes drawing.
         */
        private boolean stopped;

        private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String command = intent.getStringExtra(WallpaperActions.EXTRA_COMMAND);
                if ("stop".equals(command)) {
                    stopped = true;
                    handler.removeCallbacks(drawRunner);
                } else if ("run".equals(command)) {
                    stopped = false;
                    // The theme is reloaded before drawing, so settings saved since the last load
                    // are shown. drawFrame then restarts the 30 ms loop.
                    loadTheme();
                    drawFrame();
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            renderer = new ProgressPathRenderer(MyWallpaperService.this);
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;
            // The controller receives the display size. The surface's own size reaches the
            // renderer later, in onSurfaceChanged.
            controller = new LightController(renderer, MyWallpaperService.this, w, h);
            registerReceiver(commandReceiver, new IntentFilter(WallpaperActions.BROADCAST_ACTION));
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            // Stored before drawFrame, because drawFrame returns while holder is null.
            holder = surfaceHolder;
            renderer.setSize(width, height);
            // The renderer scales the theme's background to these sizes.
            PrefsHelper.putInt(PrefsHelper.BACKGROUND_WIDTH, width, MyWallpaperService.this);
            PrefsHelper.putInt(PrefsHelper.BACKGROUND_HEIGHT, height, MyWallpaperService.this);
            // Runs on every surface change, including the first, so the engine has a theme before
            // its first frame.
            loadTheme();
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            visible = isVisible;
            if (isVisible) {
                // drawFrame removes any queued frame first, so repeated visibility events never
                // start a second loop.
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Removing the queued frame stops the loop from running past the engine's lifetime.
            handler.removeCallbacks(drawRunner);
            unregisterReceiver(commandReceiver);
        }

        private void loadTheme() {
            // Runs before the loaders, which all read the settings named by
            // WallpaperActions.config.
            PrefsHelper.load(PrefsHelper.edgeLightPref, MyWallpaperService.this);
            controller.loadColors(WallpaperActions.config);
            controller.loadNotch(WallpaperActions.config);
            controller.loadHole(WallpaperActions.config);
            controller.loadInfility(WallpaperActions.config);
            controller.loadBorder(WallpaperActions.config);
            controller.loadShape(WallpaperActions.config);
            renderer.setBackground(loadBackground());
        }

        /**
         * The theme's background, read as CustomImage reads it: 1 the system wallpaper, 2 the
         * photo file, otherwise the colour, black when none.
         */
        private Bitmap loadBackground() {
            int type = PrefsHelper.getInt(PrefsHelper.WALLPAPER_CHECK_BACKGROUND, MyWallpaperService.this);
            if (type == 1) {
                return LightController.toBitmap(WallpaperManager.getInstance(MyWallpaperService.this).getDrawable());
            }
            String link = PrefsHelper.getString(PrefsHelper.WALLPAPER_LINK_BG, MyWallpaperService.this);
            // A type 2 whose file is missing falls through to the stored colour, not to the
            // wallpaper.
            if (type == 2 && link != null && new File(link).exists()) {
                return BitmapFactory.decodeFile(link);
            }
            String color = PrefsHelper.getString(PrefsHelper.WALLPAPER_COLOR_BG, MyWallpaperService.this);
            // A 1x1 bitmap filled with the colour, for the renderer to scale.
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(color == null ? "#000000" : color));
            return bitmap;
        }

        private void drawFrame() {
            // Whoever calls this, the queued frame is dropped first, so at most one frame is ever
            // pending.
            handler.removeCallbacks(drawRunner);
            if (!visible || stopped || holder == null) {
                return;
            }
            // When lockCanvas gives no canvas, this frame is skipped, but the next one is still
            // scheduled.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // Filling with black first means transparent parts of the renderer's output do not
                // show the previous frame.
                canvas.drawColor(Color.BLACK);
                renderer.draw(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            handler.postDelayed(drawRunner, 30);
        }
    }
}
