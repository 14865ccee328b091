/*
 * Checks ChangeThemeActivity. A tapped key style opens a preview dialog, done saves the style
 * index and closes the screen, and back leaves the saved style alone. It also holds tapTile,
 * shared with ChangeFontActivityTest, which scrolls a tile into view and taps its centre through
 * SettingActivityTest.tap so that the grid's touch listener sees a real gesture.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.BackgroundSettings;

@RunWith(RobolectricTestRunner.class)
public class ChangeThemeActivityTest {
    private final BackgroundSettings settings = BackgroundSettings.getInstance(RuntimeEnvironment.getApplication());

    /** Taps a grid tile the way a finger does, through the grid's touch listener. */
    static View tapTile(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Scrolling first gets a holder bound for positions past the first screen, such as 6
        // below. Without it, findViewHolderForAdapterPosition can return null.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View tile = grid.findViewHolderForAdapterPosition(position).itemView;
        // The tap point is in the grid's own coordinates: the tile's offset plus half its size.
        // For example, a tile at x 100 with width 80 is tapped at x 140.
        SettingActivityTest.tap(grid, tile.getX() + tile.getWidth() / 2f, tile.getY() + tile.getHeight() / 2f);
        // Idles again so work queued by the tap, such as showing the preview dialog, runs before
        // the caller looks for the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return tile;
    }

    @Test
    public void aTappedStyleIsPreviewedAndDoneSavesIt() {
        ChangeThemeActivity activity = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        tapTile(activity, 1);
        Dialog preview = ShadowDialog.getLatestDialog();
        // Style 1 shows the small letters; the saved style 0 would hide them.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.s_txt_5).getVisibility());
        preview.findViewById(R.id.ivdone1).performClick();

        assertEquals(1, settings.getThemeIndex());
        assertTrue(activity.isFinishing());
        // The saved style must be marked on a newly built activity; tapping its tile is just the
        // way to reach that tile's view.
        View marked = tapTile(Robolectric.buildActivity(ChangeThemeActivity.class).setup().get(), 1);
        assertEquals(View.VISIBLE, marked.findViewById(R.id.check_img).getVisibility());
    }

    @Test
    public void backLeavesTheSavedStyle() {
        // Style 3 is saved first, so it can be seen to survive a preview of style 6 that is left
        // with back.
        settings.saveTheme(3);
        ChangeThemeActivity activity = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        tapTile(activity, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.ivback1).performClick();

        assertEquals(3, settings.getThemeIndex());
    }
}
