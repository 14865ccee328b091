package utils;

/**
 * Broadcasts between the screens and the edge-light services: the live wallpaper's "stop"/"run"
 * command and the overlay's redraw, whose "ControlWindow" extra names the part to redraw.
 */
public class WallpaperActions {
    public static final String BROADCAST_ACTION = "com.dalratec.photocallerscreepro.WALLPAPER_COMMAND";
    public static final String ACTION_SERVICE_COMMAND = BROADCAST_ACTION, ACTION_WALLPAPER_COMMAND = BROADCAST_ACTION, ACTION_WALLPAPER_CONTROL = BROADCAST_ACTION;
    public static final String EXTRA_COMMAND = "command", EXTRA_CONTROL = EXTRA_COMMAND;

    public static final String controlAction = "com.dalratec.photocallerscreepro.CONTROL_WINDOW";
    public static final String ACTION_CONTROL_WINDOW = controlAction, ACTION_WINDOW_CONTROL = controlAction;

    /** Name of the stored settings the light controllers read, set by PrefsHelper.load. */
    public static String config;
}
