/*
 * Drives the edge-light theme editor, which is opened with a Theme in a bundle and a mode of
 * "create", "update" or none. Each test gets a fresh Themes table and reads saved rows back by
 * column index. It also reads the overlay's redraw requests back from the broadcasts the app sent.
 * The overlay flag in PrefsHelper decides whether the controls broadcast at all, and the wallpaper
 * shadow makes the editor see no live wallpaper.
 */
package com.dalratec.photocallerscreepro.EdgeLight.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.Activity.SettingActivityTest;
import com.dalratec.photocallerscreepro.EdgeLight.views.EdgeLightView;
import com.dalratec.photocallerscreepro.EdgeLight.windowmanager.MyWallpaperWindowMService;
import com.dalratec.photocallerscreepro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.progress.ProgressPathRenderer;
import colorwheel.ColorWheel;
import database.ThemeDatabaseHelper;
import model.Theme;
import utils.PrefsHelper;
import utils.WallpaperActions;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainSettingActivityTest.NoLiveWallpaper.class)
public class MainSettingActivityTest {
    /**
     * Robolectric 4.18.1's own WallpaperManager shadow names a class (WallpaperDescription) that the
     * sdk 35 framework lacks, so it can't load: this one reports current, no live wallpaper unless a test sets it.
     */
    @Implements(WallpaperManager.class)
    public static class NoLiveWallpaper {
        /**
         * Static, so every WallpaperManager reports the same value; it stays null unless a test
         * assigns it.
         */
        public static WallpaperInfo current;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Returns a new shadowed manager on each call; each one reports its wallpaper info
            // from current.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return current;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the database name the editor writes to, so the editor's saved rows are read back
     * here.
     */
    private ThemeDatabaseHelper db;

    @Before
    public void createThemesTable() {
        // The table as ThemeFragment creates it on the first open of the theme list.
        db = new ThemeDatabaseHelper(app, "ThemeDataBase", null, 1);
        db.execSql("CREATE TABLE Themes(Id INTEGER PRIMARY KEY AUTOINCREMENT, title, speed, size, cornerTop, cornerBottom,"
                + " color1, color2, color3, color4, color5, color6, shape, checkBackground, colorBg, linkBg, notchTop,"
                + " notchBottom, notchHeight, notchRadiusBottom, notchRadiusTop, notchCheck, holeX, holeY, holeRadiusX,"
                + " holeRadiusY, holeCorner, holeShape, infilityWidth, infilityHeight, infilityRadiusTop,"
                + " infilityRadiusBottom, infilityShape)");
    }

    /** Opens the editor as ThemesActivity ("create") and the list adapters ("update") do. */
    private MainSettingActivity open(String active, int id) {
        // Seven colours, the first and the last both red.
        int red = Color.parseColor("#EB1111");
        int[] colors = {red, Color.parseColor("#1A11EB"), Color.parseColor("#EB11DA"), Color.parseColor("#11D6EB"),
                Color.parseColor("#EBDA11"), Color.parseColor("#11EB37"), red};
        // The theme the editor starts from; with "update" its id selects the row that is
        // rewritten.
        Theme theme = new Theme(id, "Old", 5, 20, 0, 0, colors, "line", 0, "#000000", "", 340, 340, 150, 50, 50, false,
                540, 100, 60, 60, 50, "No", 100, 50, 30, 30, "No");
        Bundle b = new Bundle();
        b.putSerializable("theme", theme);
        // The theme travels inside a Bundle under "bundle", and the mode under "active"; one test
        // below passes a null mode.
        Intent intent = new Intent(app, MainSettingActivity.class).putExtra("bundle", b).putExtra("active", active);
        return Robolectric.buildActivity(MainSettingActivity.class, intent).setup().get();
    }

    /**
     * Collects the "ControlWindow" extra of every control broadcast the app has sent so far, in
     * sending order.
     */
    private List<String> redraws() {
        List<String> parts = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (WallpaperActions.ACTION_CONTROL_WINDOW.equals(i.getAction())) parts.add(i.getStringExtra("ControlWindow"));
        }
        return parts;
    }

    private void applyFromDialog() {
        // Apply opens a confirm dialog, and its update button goes on with the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtUpdate).performClick();
    }

    @Test
    public void createsANewThemeWithAName() {
        MainSettingActivity activity = open("create", 0);
        assertEquals("Create", ((TextView) activity.findViewById(R.id.txtApply)).getText().toString());
        int[] stroke = {-1};
        int[] holeHeight = {-1};
        EdgeLightView preview = activity.findViewById(R.id.elvColorLight);
        // Swaps the preview's renderer for one that records the stroke width and round height it
        // is given and then draws as usual.
        preview.renderer = new ProgressPathRenderer(activity) {
            @Override
            public void setStrokeWidth(int width) {
                stroke[0] = width;
                super.setStrokeWidth(width);
            }

            @Override
            public void setShape(String shape, int centerX, int centerY, int radius, int roundHeight, int corners) {
                holeHeight[0] = roundHeight;
                super.setShape(shape, centerX, centerY, radius, roundHeight, corners);
            }
        };

        ((SeekBar) activity.findViewById(R.id.sbSize)).setProgress(40);
        // A size of 40 reaches the renderer as a stroke width of 40.
        assertEquals(40, stroke[0]);
        ((SeekBar) activity.findViewById(R.id.sbHoleRadiusY)).setProgress(90);
        // The hole's vertical radius of 90 reaches the renderer as the round height.
        assertEquals(90, holeHeight[0]);

        activity.findViewById(R.id.lnApply).performClick();
        applyFromDialog();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        nameDialog.findViewById(R.id.txtYes).performClick();
        // An empty name is refused with a toast, and no row is written.
        assertEquals("Enter theme name!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllThemes().getCount());

        ((EditText) nameDialog.findViewById(R.id.edtFeedback)).setText("Mine");
        nameDialog.findViewById(R.id.txtYes).performClick();
        Cursor c = db.getAllThemes();
        assertTrue(c.moveToFirst());
        // Columns by index: title 1, speed 2, size 3, color1 6, color2 7 and shape 12, so color2
        // holds the second swatch, #1A11EB, stored as "1A11EB" without the hash.
        assertEquals("Mine", c.getString(1));
        assertEquals(40, c.getInt(3));
        assertEquals("1A11EB", c.getString(7));
        assertEquals(1, c.getCount());
        // No live wallpaper nor overlay of this app is on: the chooser opens for this app's wallpaper.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void updateRewritesTheThemesRow() {
        // The first row of an AUTOINCREMENT table gets Id 1, the id the editor is opened with
        // below.
        db.execSql("INSERT INTO Themes(title, speed) VALUES('Old', 5)");
        MainSettingActivity activity = open("update", 1);
        assertEquals("Update", ((TextView) activity.findViewById(R.id.txtApply)).getText().toString());

        ((SeekBar) activity.findViewById(R.id.sbSpeed)).setProgress(18);
        activity.findViewById(R.id.lnApply).performClick();
        applyFromDialog();

        Cursor c = db.getAllThemes();
        // Still one row, so the update rewrote the row instead of adding one.
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        // The title stays "Old" and the shape comes from the theme passed in.
        assertEquals("Old", c.getString(1));
        // Speed progress 18 is stored as 9.
        assertEquals(9, c.getInt(2));
        assertEquals("line", c.getString(12));
    }

    @Test
    public void controlsTellTheOverlayWhatToRedrawOnlyWhileItIsOn() {
        MainSettingActivity activity = open("create", 0);
        ((SeekBar) activity.findViewById(R.id.sbHeightNotch)).setProgress(100);
        assertTrue(redraws().isEmpty());

        // Once the flag is on, each change names the part the overlay must redraw: the notch
        // height gives Notch, and the top radius and the heart shape each give Border.
        PrefsHelper.putBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, true, activity);
        ((SeekBar) activity.findViewById(R.id.sbHeightNotch)).setProgress(120);
        ((SeekBar) activity.findViewById(R.id.sbRadiusTop)).setProgress(30);
        activity.findViewById(R.id.imgTypeHeart).performClick();
        assertEquals(Arrays.asList("Notch", "Border", "Border"), redraws());
        // Picking a shape also saves its name.
        assertEquals("heart", PrefsHelper.getString(PrefsHelper.KEY_SHAPE_NAME, activity));
    }

    @Test
    public void aSwatchTapPicksItsColourAndTheOverlayRedrawsColours() {
        MainSettingActivity activity = open("create", 0);
        PrefsHelper.putBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, true, activity);
        View swatch = activity.findViewById(R.id.imgColor2);
        swatch.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());

        ColorWheel wheel = SettingActivityTest.find(picker.getWindow().getDecorView());
        // A 240 by 240 layout fixes where the tap below lands on the wheel.
        wheel.layout(0, 0, 240, 240);
        // The top of the ring is the wheel's first colour, red.
        SettingActivityTest.tap(wheel, 120, 10);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());
        // The colour is stored as #RRGGBB text, and exactly one Color redraw goes out.
        assertEquals("#FF0000", PrefsHelper.getString(PrefsHelper.KEY_COLOR2, activity));
        assertEquals(Arrays.asList("Color"), redraws());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainSettingActivity activity = open("create", 0);
        activity.onBackPressed();
        // Back alone does not leave; it opens a confirm dialog first.
        assertFalse(activity.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAModeItCreatesAndTheOverlaySwitchTurnsTheOverlayOff() {
        // With the overlay permission granted, the switch can turn the overlay on.
        ShadowSettings.setCanDrawOverlays(true);
        MainSettingActivity activity = open(null, 0);
        assertEquals("Create", ((TextView) activity.findViewById(R.id.txtApply)).getText().toString());
        Switch overlay = activity.findViewById(R.id.swEnableOverlayApp);
        overlay.performClick();
        assertTrue(PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, activity));
        overlay.performClick();
        // Switching off stops the overlay service and clears the flag.
        assertEquals(MyWallpaperWindowMService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, activity));
    }

    @Test
    public void onlyTheChosenEmojiIsMarked() {
        MainSettingActivity activity = open("create", 0);
        activity.findViewById(R.id.txtMoreType).performClick();
        // The emoji sheet and its adapter are activity fields, set once More has been clicked.
        RecyclerView grid = activity.emojiSheet.findViewById(R.id.rclEmoji);
        activity.emojiAdapter.setSelectedPosition(0);
        // Idling lets the grid rebind after each change of selection.
        shadowOf(Looper.getMainLooper()).idle();
        activity.emojiAdapter.setSelectedPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        // After item 1 is chosen, item 0 has lost its marker background.
        assertNull(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgEmoji).getBackground());
    }
}
