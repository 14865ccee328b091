/*
 * Exercises ChangeFontActivity. Tapping a font tile opens a dialpad preview dialog drawn in that
 * font. Done stores the font file name and index in BackgroundSettings and closes the screen, and
 * each new preview starts with an empty number field. Tiles are tapped with
 * ChangeThemeActivityTest.tapTile, which goes through the grid's touch listener rather than a
 * click.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalratec.photocallerscreepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import utils.BackgroundResources;
import utils.BackgroundSettings;

@RunWith(RobolectricTestRunner.class)
public class ChangeFontActivityTest {
    private final BackgroundSettings settings = BackgroundSettings.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void aTappedFontIsPreviewedAndDoneSavesIt() {
        ChangeFontActivity activity = Robolectric.buildActivity(ChangeFontActivity.class).setup().get();
        ChangeThemeActivityTest.tapTile(activity, 2);
        // No font is saved yet; the preview still shows the tapped one.
        TextView key = ShadowDialog.getLatestDialog().findViewById(R.id.txt_0);
        // A fresh TextView carries the default typeface, so a different one on the preview key
        // shows that the tapped font is applied before anything is saved.
        assertNotEquals(new TextView(activity).getTypeface(), key.getTypeface());
        ShadowDialog.getLatestDialog().findViewById(R.id.ivdone1).performClick();

        // The stored name is the entry at the same index in BackgroundResources.fontFiles, and it
        // is kept alongside the index itself.
        assertEquals(BackgroundResources.fontFiles[2], settings.getFontName());
        assertEquals(2, settings.getSelectedFont());
        assertTrue(activity.isFinishing());
        View marked = ChangeThemeActivityTest.tapTile(Robolectric.buildActivity(ChangeFontActivity.class).setup().get(), 2);
        assertEquals(View.VISIBLE, marked.findViewById(R.id.check_img).getVisibility());
    }

    @Test
    public void aNewPreviewStartsWithAnEmptyNumber() {
        // With the touch sound off, key presses in the preview play no click.
        settings.setTouchSoundEnabled(false);
        ChangeFontActivity activity = Robolectric.buildActivity(ChangeFontActivity.class).setup().get();
        ChangeThemeActivityTest.tapTile(activity, 1);
        // One is typed into the first preview before backing out.
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivback1).performClick();
        ChangeThemeActivityTest.tapTile(activity, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.fl_2).performClick();
        // The second preview must start empty, so after pressing 2 the field reads "2" and not
        // "12".
        assertEquals("2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edtinput)).getText().toString());
    }
}
