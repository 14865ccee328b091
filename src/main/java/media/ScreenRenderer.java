/*
 * Shows one colour screen on a given surface, keeping a single static MediaPlayer between calls.
 * render first releases any previous player. It then tries to decode the path as a picture and
 * stretch it over the whole surface; if decoding fails, it plays the same path as a looping video
 * on that surface. In both cases the listener gets 100% progress and then completion: at once for
 * a picture, and after prepare and start for a video.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.io.InputStream;

import helpers.MediaPaths;

/**
 * Shows one colour screen at a time on a surface: a picture is drawn to fill it, anything else is
 * played as a looping video.
 */
public class ScreenRenderer {

    public interface Listener {
        void onProgress(int progressPercent);

        void onComplete();
    }

    /**
     * Static, so at most one video plays at a time. The next render or release() stops it.
     */
    private static MediaPlayer player;

    public static void render(Context context, String path, Surface surface, Listener listener) {
        release();
        // A page's surface may not exist yet; its surfaceCreated renders again.
        if (surface == null) {
            return;
        }
        // The stream is used only to try decoding. A video is given to MediaPlayer by its path
        // instead. If the path cannot be opened, the IOException is logged and the listener is
        // never called.
        try (InputStream in = MediaPaths.open(context, path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                Canvas canvas = surface.lockCanvas(null);
                // A null source rect and a full-canvas destination stretch the picture to fill the
                // surface, without keeping its aspect ratio.
                canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                surface.unlockCanvasAndPost(canvas);
                loaded(listener);
                return;
            }
            player = new MediaPlayer();
            player.setSurface(surface);
            player.setDataSource(context, Uri.parse(path));
            player.setLooping(true);
            player.setOnPreparedListener(mp -> {
                mp.start();
                loaded(listener);
            });
            // prepareAsync returns at once. Playback and the listener calls come later, from the
            // prepared callback.
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void loaded(Listener listener) {
        if (listener != null) {
            listener.onProgress(100);
            listener.onComplete();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            // Nulling the field makes a second release, or the release at the start of the next
            // render, do nothing.
            player = null;
        }
    }
}
