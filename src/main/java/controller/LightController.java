/*
 * Turns one stored theme into calls on a ProgressPathRenderer. Each load method opens the
 * SharedPreferences file named by its config argument, reads only its own keys with fixed
 * fallbacks, and passes them to one or more renderer setters. The loaders do not depend on each
 * other, so a caller can reload a single part; the wallpaper engine calls all six in turn.
 * toBitmap is a static helper that renders any Drawable into a bitmap.
 */
package controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dalratec.photocallerscreepro.R;

import app.progress.ProgressPathRenderer;
import utils.PrefsHelper;

/**
 * Hands the parts of a stored theme to a renderer. Each loader takes the name of the stored
 * settings (WallpaperActions.config) and reads only its own part.
 */
public class LightController {
    /**
     * Per-slot fallbacks used when a colour key is missing. The index matches COLOR_KEYS, so entry
     * i of both arrays describes the same slot.
     */
    private static final String[] DEFAULT_COLORS = {"#EB1111", "#1A11EB", "#EB11DA", "#11D6EB", "#EBDA11", "#11EB37"};
    private static final String[] COLOR_KEYS = {PrefsHelper.KEY_COLOR1, PrefsHelper.KEY_COLOR2, PrefsHelper.KEY_COLOR3,
            PrefsHelper.KEY_COLOR4, PrefsHelper.KEY_COLOR5, PrefsHelper.KEY_COLOR6};

    private final ProgressPathRenderer renderer;
    private final Context context;

    public LightController(ProgressPathRenderer renderer, Context context, int width, int height) {
        this.renderer = renderer;
        this.context = context;
    }

    private SharedPreferences prefs(String config) {
        // Android caches SharedPreferences per file name within a process, so loadColors calling
        // this once per key reuses one instance.
        return context.getSharedPreferences(config, Context.MODE_PRIVATE);
    }

    /** The six edge colours, the first repeated at the end. */
    public void loadColors(String config) {
        int[] colors = new int[7];
        for (int i = 0; i < 6; i++) {
            // Color.parseColor reads strings of the form #RRGGBB or #AARRGGBB, like the defaults.
            colors[i] = Color.parseColor(prefs(config).getString(COLOR_KEYS[i], DEFAULT_COLORS[i]));
        }
        // Copying the first colour into slot 6 makes the seven-entry array start and end on the
        // same colour.
        colors[6] = colors[0];
        renderer.setColors(colors);
    }

    /** The notch. */
    public void loadNotch(String config) {
        SharedPreferences p = prefs(config);
        // Arguments go in the order enabled, top, bottom, height, top radius, bottom radius, which
        // must match setWaveParams. A config without notch keys passes false and zeros.
        renderer.setWaveParams(p.getBoolean(PrefsHelper.KEY_NOTCH_ENABLED, false), p.getInt(PrefsHelper.KEY_NOTCH_TOP, 0),
                p.getInt(PrefsHelper.KEY_NOTCH_BOTTOM, 0), p.getInt(PrefsHelper.KEY_NOTCH_HEIGHT, 0),
                p.getInt(PrefsHelper.KEY_NOTCH_RADIUS_TOP, 0), p.getInt(PrefsHelper.KEY_NOTCH_RADIUS_BOTTOM, 0));
    }

    /** The hole. */
    public void loadHole(String config) {
        SharedPreferences p = prefs(config);
        // Shape defaults to "No" and every size to 0 when the keys are absent.
        renderer.setShape(p.getString(PrefsHelper.KEY_HOLE_SHAPE, "No"), p.getInt(PrefsHelper.KEY_HOLE_X, 0),
                p.getInt(PrefsHelper.KEY_HOLE_Y, 0), p.getInt(PrefsHelper.KEY_HOLE_RADIUS_X, 0),
                p.getInt(PrefsHelper.KEY_HOLE_RADIUS_Y, 0), p.getInt(PrefsHelper.KEY_HOLE_CORNER, 0));
    }

    /** The infility notch. */
    public void loadInfility(String config) {
        SharedPreferences p = prefs(config);
        // Same fallbacks as the hole: shape "No" and zeros, passed in the order width, height, top
        // radius, bottom radius.
        renderer.setWaveSettings(p.getString(PrefsHelper.KEY_INFILITY_SHAPE, "No"), p.getInt(PrefsHelper.KEY_INFILITY_WIDTH, 0),
                p.getInt(PrefsHelper.KEY_INFILITY_HEIGHT, 0), p.getInt(PrefsHelper.KEY_INFILITY_RADIUS_TOP, 0),
                p.getInt(PrefsHelper.KEY_INFILITY_RADIUS_BOTTOM, 0));
    }

    /** Size, speed and corners. */
    public void loadBorder(String config) {
        SharedPreferences p = prefs(config);
        // Fallbacks: a size of 20 and a speed of 5. Corner offsets default to 0.
        renderer.setStrokeWidth(p.getInt(PrefsHelper.KEY_SIZE, 20));
        renderer.setRotationSpeed(p.getInt(PrefsHelper.KEY_SPEED, 5));
        renderer.setStrokeOffset(p.getInt(PrefsHelper.KEY_CORNER_TOP, 0), p.getInt(PrefsHelper.KEY_CORNER_BOTTOM, 0));
    }

    /** The tile shape: "line", a built-in picture, or "emoji" and an index into assets/emoji. */
    public void loadShape(String config) {
        // Examples: "line" gives a null tile, "heart" gives a drawable, and "emoji3" takes
        // substring(5) = "3", the fourth name listed under assets/emoji.
        String shape = prefs(config).getString(PrefsHelper.KEY_SHAPE_NAME, "line");
        Bitmap tile = null;
        try {
            if (shape.startsWith("emoji")) {
                String[] names = context.getAssets().list("emoji");
                // A suffix that is not a number, or an index outside the listing, throws and is
                // caught below.
                tile = BitmapFactory.decodeStream(context.getAssets().open("emoji/" + names[Integer.parseInt(shape.substring(5))]));
            } else if (!shape.equals("line")) {
                // Names other than the five known ones fall back to the dots drawable.
                tile = BitmapFactory.decodeResource(context.getResources(), tileResource(shape));
            }
        } catch (Exception e) {
            // An unreadable emoji leaves the tile as it was, as in EdgeLightView.
            return;
        }
        // "line" reaches here with a null tile, so the renderer always receives the shape name
        // together with its tile.
        renderer.setTile(shape, tile);
    }

    private static int tileResource(String shape) {
        switch (shape) {
            case "heart":
                return R.drawable.heart_100px;
            case "sun":
                return R.drawable.sun_100;
            case "moon":
                return R.drawable.moon_100;
            case "snow":
                return R.drawable.snow_100;
            case "pine":
                return R.drawable.pine_100;
            default:
                return R.drawable.dots;
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as is, so the caller shares it with the
        // drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so each side is at least 1 pixel.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds match the bitmap, so the drawable is drawn across all of it.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
