package helpers;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where a colour screen's files are. The pictures and videos are raw resources, which VideoView,
 * MediaPlayer, Glide and the content resolver all open; thumbnails and the URL lists' pictures are
 * assets.
 */
public class MediaPaths {
    private static final String ASSETS = "file:///android_asset/";
    private static final String RAW = "android.resource://com.dalratec.photocallerscreepro/raw/";

    public static String thumbnailUrl(String name) {
        return ASSETS + "thumbs/" + name + ".png";
    }

    public static String resolvePath(String name) {
        return RAW + name;
    }

    public static InputStream open(Context context, String url) throws IOException {
        if (url.startsWith(ASSETS)) {
            return context.getAssets().open(url.substring(ASSETS.length()));
        }
        return context.getContentResolver().openInputStream(Uri.parse(url));
    }
}
