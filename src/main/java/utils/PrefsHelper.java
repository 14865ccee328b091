/*
 * Wraps one private SharedPreferences file with typed put and get helpers and declares the key
 * strings stored in it. Writers call putInt, putString or putBoolean, readers call the matching
 * getter with any alias of a key, and both reach the same stored entry. Getters fall back to 0,
 * null or false for a missing key. load does not touch the file; it only records a settings name
 * in WallpaperActions.config.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's edge-light settings in one SharedPreferences file. The editor, the two theme lists,
 * the overlay and the live wallpaper all work on one stored theme, so the KEY_, KEY_PRE_,
 * WALLPAPER_ and WINDOW_ names of a field are one key. KEY_PREV_ keys are the editor's own copy.
 */
public class PrefsHelper {
    public static final String edgeLightPref = "edge_light";
    /**
     * Same string as edgeLightPref, so code using either name opens one file and sees the same
     * values.
     */
    public static final String overlayPref = edgeLightPref;

    /**
     * Each line declares one key string and several aliases with the identical value. Writing
     * through any alias overwrites what the others read: putInt(WINDOW_SIZE, 5, ctx) followed by
     * getInt(KEY_SIZE, ctx) returns 5. Changing a string here moves the setting for every alias at
     * once, and values stored under the old string are no longer read.
     */
    public static final String KEY_SIZE = "size", KEY_PRE_SIZE = KEY_SIZE, WALLPAPER_SIZE = KEY_SIZE, WINDOW_SIZE = KEY_SIZE;
    public static final String KEY_SPEED = "speed", KEY_PRE_SPEED = KEY_SPEED, WALLPAPER_SPEED = KEY_SPEED, WINDOW_SPEED = KEY_SPEED;
    public static final String KEY_CORNER_TOP = "corner_top", KEY_PRE_CORNER_TOP = KEY_CORNER_TOP, WALLPAPER_CORNER_TOP = KEY_CORNER_TOP, WINDOW_CORNER_TOP = KEY_CORNER_TOP;
    public static final String KEY_CORNER_BOTTOM = "corner_bottom", KEY_PRE_CORNER_BOTTOM = KEY_CORNER_BOTTOM, WALLPAPER_CORNER_BOTTOM = KEY_CORNER_BOTTOM, WINDOW_CORNER_BOTTOM = KEY_CORNER_BOTTOM;
    public static final String KEY_NOTCH_TOP = "notch_top", KEY_PRE_NOTCH_TOP = KEY_NOTCH_TOP, WALLPAPER_NOTCH_TOP = KEY_NOTCH_TOP, WINDOW_NOTCH_TOP = KEY_NOTCH_TOP;
    public static final String KEY_NOTCH_BOTTOM = "notch_bottom", KEY_PRE_NOTCH_BOTTOM = KEY_NOTCH_BOTTOM, WALLPAPER_NOTCH_BOTTOM = KEY_NOTCH_BOTTOM, WINDOW_NOTCH_BOTTOM = KEY_NOTCH_BOTTOM;
    public static final String KEY_NOTCH_HEIGHT = "notch_height", KEY_PRE_NOTCH_HEIGHT = KEY_NOTCH_HEIGHT, WALLPAPER_NOTCH_HEIGHT = KEY_NOTCH_HEIGHT, WINDOW_NOTCH_HEIGHT = KEY_NOTCH_HEIGHT;
    public static final String KEY_NOTCH_RADIUS_TOP = "notch_radius_top", KEY_PRE_NOTCH_RADIUS_TOP = KEY_NOTCH_RADIUS_TOP, WALLPAPER_NOTCH_RADIUS_TOP = KEY_NOTCH_RADIUS_TOP, WINDOW_NOTCH_RADIUS_TOP = KEY_NOTCH_RADIUS_TOP;
    public static final String KEY_NOTCH_RADIUS_BOTTOM = "notch_radius_bottom", KEY_PRE_NOTCH_RADIUS_BOTTOM = KEY_NOTCH_RADIUS_BOTTOM, WALLPAPER_NOTCH_RADIUS_BOTTOM = KEY_NOTCH_RADIUS_BOTTOM, WINDOW_NOTCH_RADIUS_BOTTOM = KEY_NOTCH_RADIUS_BOTTOM;
    /**
     * The stored string is notch_check, the same name as Theme's notchCheck field, even though the
     * first constant on this line is called KEY_NOTCH_ENABLED.
     */
    public static final String KEY_NOTCH_ENABLED = "notch_check", KEY_NOTCH_CHECK = KEY_NOTCH_ENABLED, KEY_PRE_NOTCH_CHECK = KEY_NOTCH_ENABLED, WALLPAPER_NOTCH_CHECK = KEY_NOTCH_ENABLED, WINDOW_NOTCH_CHECK = KEY_NOTCH_ENABLED;
    public static final String KEY_HOLE_X = "hole_x", KEY_PRE_HOLE_X = KEY_HOLE_X, WALLPAPER_HOLE_X = KEY_HOLE_X, WINDOW_HOLE_X = KEY_HOLE_X;
    public static final String KEY_HOLE_Y = "hole_y", KEY_PRE_HOLE_Y = KEY_HOLE_Y, WALLPAPER_HOLE_Y = KEY_HOLE_Y, WINDOW_HOLE_Y = KEY_HOLE_Y;
    public static final String KEY_HOLE_RADIUS_X = "hole_radius_x", KEY_PRE_HOLE_RADIUS_X = KEY_HOLE_RADIUS_X, WALLPAPER_HOLE_RADIUS_X = KEY_HOLE_RADIUS_X, WINDOW_HOLE_RADIUS_X = KEY_HOLE_RADIUS_X;
    public static final String KEY_HOLE_RADIUS_Y = "hole_radius_y", KEY_PRE_HOLE_RADIUS_Y = KEY_HOLE_RADIUS_Y, WALLPAPER_HOLE_RADIUS_Y = KEY_HOLE_RADIUS_Y, WINDOW_HOLE_RADIUS_Y = KEY_HOLE_RADIUS_Y;
    public static final String KEY_HOLE_CORNER = "hole_corner", KEY_PRE_HOLE_CORNER = KEY_HOLE_CORNER, WALLPAPER_HOLE_CORNER = KEY_HOLE_CORNER, WINDOW_HOLE_CORNER = KEY_HOLE_CORNER;
    public static final String KEY_HOLE_SHAPE = "hole_shape", KEY_PRE_HOLE_SHAPE = KEY_HOLE_SHAPE, WALLPAPER_HOLE_SHAPE = KEY_HOLE_SHAPE, WINDOW_HOLE_SHAPE = KEY_HOLE_SHAPE;
    public static final String KEY_INFILITY_WIDTH = "infility_width", KEY_PRE_INFILITY_WIDTH = KEY_INFILITY_WIDTH, WALLPAPER_INFILITY_WIDTH = KEY_INFILITY_WIDTH, WINDOW_INFILITY_WIDTH = KEY_INFILITY_WIDTH;
    public static final String KEY_INFILITY_HEIGHT = "infility_height", KEY_PRE_INFILITY_HEIGHT = KEY_INFILITY_HEIGHT, WALLPAPER_INFILITY_HEIGHT = KEY_INFILITY_HEIGHT, WINDOW_INFILITY_HEIGHT = KEY_INFILITY_HEIGHT;
    public static final String KEY_INFILITY_RADIUS_TOP = "infility_radius_top", KEY_PRE_INFILITY_RADIUS_TOP = KEY_INFILITY_RADIUS_TOP, WALLPAPER_INFILITY_RADIUS_TOP = KEY_INFILITY_RADIUS_TOP, WINDOW_INFILITY_RADIUS_TOP = KEY_INFILITY_RADIUS_TOP;
    public static final String KEY_INFILITY_RADIUS_BOTTOM = "infility_radius_bottom", KEY_PRE_INFILITY_RADIUS_BOTTOM = KEY_INFILITY_RADIUS_BOTTOM, WALLPAPER_INFILITY_RADIUS_BOTTOM = KEY_INFILITY_RADIUS_BOTTOM, WINDOW_INFILITY_RADIUS_BOTTOM = KEY_INFILITY_RADIUS_BOTTOM;
    public static final String KEY_INFILITY_SHAPE = "infility_shape", KEY_PRE_INFILITY_SHAPE = KEY_INFILITY_SHAPE, WALLPAPER_INFILITY_SHAPE = KEY_INFILITY_SHAPE, WINDOW_INFILITY_SHAPE = KEY_INFILITY_SHAPE;
    /**
     * Six colour keys, against Theme's seven-int colours whose seventh value repeats the first.
     */
    public static final String KEY_COLOR1 = "color1", KEY_PRE_COLOR1 = KEY_COLOR1, WALLPAPER_COLOR1 = KEY_COLOR1, WINDOW_COLOR1 = KEY_COLOR1;
    public static final String KEY_COLOR2 = "color2", KEY_PRE_COLOR2 = KEY_COLOR2, WALLPAPER_COLOR2 = KEY_COLOR2, WINDOW_COLOR2 = KEY_COLOR2;
    public static final String KEY_COLOR3 = "color3", KEY_PRE_COLOR3 = KEY_COLOR3, WALLPAPER_COLOR3 = KEY_COLOR3, WINDOW_COLOR3 = KEY_COLOR3;
    public static final String KEY_COLOR4 = "color4", KEY_PRE_COLOR4 = KEY_COLOR4, WALLPAPER_COLOR4 = KEY_COLOR4, WINDOW_COLOR4 = KEY_COLOR4;
    public static final String KEY_COLOR5 = "color5", KEY_PRE_COLOR5 = KEY_COLOR5, WALLPAPER_COLOR5 = KEY_COLOR5, WINDOW_COLOR5 = KEY_COLOR5;
    public static final String KEY_COLOR6 = "color6", KEY_PRE_COLOR6 = KEY_COLOR6, WALLPAPER_COLOR6 = KEY_COLOR6, WINDOW_COLOR6 = KEY_COLOR6;
    /**
     * The theme shape lives under shape, and its editor copy is KEY_PREV_SHAPE_NAME.
     * KEY_PREV_SHAPE is a different key: it holds the hole shape as prev_hole_shape.
     */
    public static final String KEY_SHAPE_NAME = "shape", KEY_SHAPE = KEY_SHAPE_NAME, KEY_PRE_SHAPE = KEY_SHAPE_NAME, WALLPAPER_SHAPE = KEY_SHAPE_NAME, WINDOW_SHAPE = KEY_SHAPE_NAME;
    public static final String KEY_BG_TYPE = "check_background", KEY_CHECK_BACKGROUND = KEY_BG_TYPE, KEY_PRE_CHECK_BACKGROUND = KEY_BG_TYPE, WALLPAPER_CHECK_BACKGROUND = KEY_BG_TYPE, WINDOW_CHECK_BACKGROUND = KEY_BG_TYPE;
    public static final String KEY_COLOR_BG = "color_bg", KEY_PRE_COLOR_BG = KEY_COLOR_BG, WALLPAPER_COLOR_BG = KEY_COLOR_BG, WINDOW_COLOR_BG = KEY_COLOR_BG;
    public static final String KEY_LINK_BG = "link_bg", KEY_PRE_LINK_BG = KEY_LINK_BG, WALLPAPER_LINK_BG = KEY_LINK_BG, WINDOW_LINK_BG = KEY_LINK_BG;

    /**
     * Every KEY_PREV_ string carries the prev_ prefix and differs from all live keys, so writing
     * the editor's copy never changes what the overlay or wallpaper read under the live keys.
     */
    public static final String KEY_PREV_SIZE = "prev_size", KEY_PREV_SPEED = "prev_speed", KEY_PREV_CORNER_TOP = "prev_corner_top", KEY_PREV_CORNER_BOTTOM = "prev_corner_bottom";
    public static final String KEY_PREV_NOTCH_TOP = "prev_notch_top", KEY_PREV_NOTCH_BOTTOM = "prev_notch_bottom", KEY_PREV_NOTCH_HEIGHT = "prev_notch_height";
    public static final String KEY_PREV_NOTCH_RADIUS_TOP = "prev_notch_radius_top", KEY_PREV_NOTCH_RADIUS_BOTTOM = "prev_notch_radius_bottom", KEY_PREV_NOTCH_ENABLED = "prev_notch_check";
    public static final String KEY_PREV_HOLE_X = "prev_hole_x", KEY_PREV_HOLE_Y = "prev_hole_y", KEY_PREV_HOLE_RADIUS_X = "prev_hole_radius_x", KEY_PREV_HOLE_RADIUS_Y = "prev_hole_radius_y";
    public static final String KEY_PREV_HOLE_CORNER = "prev_hole_corner", KEY_PREV_SHAPE = "prev_hole_shape";
    public static final String KEY_PREV_INFILITY_WIDTH = "prev_infility_width", KEY_PREV_INFILITY_HEIGHT = "prev_infility_height", KEY_PREV_INFILITY_SHAPE = "prev_infility_shape";
    public static final String KEY_PREV_INFILITY_RADIUS_TOP = "prev_infility_radius_top", KEY_PREV_INFILITY_RADIUS_BOTTOM = "prev_infility_radius_bottom";
    public static final String KEY_PREV_COLOR1 = "prev_color1", KEY_PREV_COLOR2 = "prev_color2", KEY_PREV_COLOR3 = "prev_color3";
    public static final String KEY_PREV_COLOR4 = "prev_color4", KEY_PREV_COLOR5 = "prev_color5", KEY_PREV_COLOR6 = "prev_color6";
    public static final String KEY_PREV_SHAPE_NAME = "prev_shape", KEY_PREV_BG_TYPE = "prev_check_background", KEY_PREV_COLOR_BG = "prev_color_bg", KEY_PREV_LINK_BG = "prev_link_bg";

    /**
     * One string under two names. If read with getBoolean, a flag that was never set gives false.
     */
    public static final String KEY_THEMES_INSERTED = "themes_inserted", THEMES_INSERTED = KEY_THEMES_INSERTED;
    /**
     * Three names for overlay_enabled, so overlay and window code switch one setting.
     */
    public static final String KEY_OVERLAY_ENABLED = "overlay_enabled", KEY_WINDOW_ENABLED = KEY_OVERLAY_ENABLED, WINDOW_SERVICE_ENABLED = KEY_OVERLAY_ENABLED;
    public static final String KEY_KEEP_STOPPED = "keep_stopped";
    public static final String TO_SETTING = "to_setting";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    /**
     * Screen and background sizes are separate keys with no aliases. Read with getInt, each gives
     * 0 until stored.
     */
    public static final String KEY_SCREEN_WIDTH = "screen_width", KEY_SCREEN_HEIGHT = "screen_height";
    public static final String BACKGROUND_WIDTH = "background_width", BACKGROUND_HEIGHT = "background_height";

    /** Makes the named settings the ones the light controllers read. */
    public static void load(String name, Context context) {
        WallpaperActions.config = name;
    }

    /**
     * Looks the file up by name on each call. Android returns the same cached instance for a name
     * within a process, so all helpers below see one set of values.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(edgeLightPref, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory values at once, so a later get sees the new value. The disk
     * write happens in the background and does not report failure.
     */
    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns 0 when the key is missing, so a stored 0 and an absent key look alike. A key holding
     * a non-int value throws ClassCastException.
     */
    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    /**
     * Takes context first, unlike putInt and putBoolean, which take it last. Swapping key and
     * value still compiles, since both are strings.
     */
    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Null when the key is missing, so callers must check before using the text.
     */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * False when the key is missing, so a flag that was never set reads as off.
     */
    public static boolean getBoolean(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }
}
