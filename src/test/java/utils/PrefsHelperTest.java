package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void theListsAndTheEditorReadAndWriteOneStoredTheme() {
        Context c = RuntimeEnvironment.getApplication();
        // The editor's defaults rely on null for a key never written.
        assertNull(PrefsHelper.getString(PrefsHelper.KEY_COLOR1, c));

        PrefsHelper.putString(c, PrefsHelper.WINDOW_COLOR1, "#123456");
        assertEquals("#123456", PrefsHelper.getString(PrefsHelper.KEY_COLOR1, c));
        assertEquals("#123456", PrefsHelper.getString(PrefsHelper.KEY_PRE_COLOR1, c));
        assertEquals("#123456", PrefsHelper.getString(PrefsHelper.WALLPAPER_COLOR1, c));

        PrefsHelper.putString(c, PrefsHelper.WALLPAPER_SHAPE, "heart");
        PrefsHelper.putBoolean(PrefsHelper.KEY_PRE_NOTCH_CHECK, true, c);
        PrefsHelper.putInt(PrefsHelper.WINDOW_CHECK_BACKGROUND, 2, c);
        assertEquals("heart", PrefsHelper.getString(PrefsHelper.KEY_SHAPE_NAME, c));
        assertEquals("heart", PrefsHelper.getString(PrefsHelper.KEY_PRE_SHAPE, c));
        assertTrue(PrefsHelper.getBoolean(PrefsHelper.KEY_NOTCH_ENABLED, c));
        assertEquals(2, PrefsHelper.getInt(PrefsHelper.KEY_BG_TYPE, c));

        // The editor's saved copy stays apart: KEY_PREV_SHAPE is its hole shape.
        PrefsHelper.putString(c, PrefsHelper.KEY_HOLE_SHAPE, "circle");
        assertNull(PrefsHelper.getString(PrefsHelper.KEY_PREV_SHAPE, c));
        assertNull(PrefsHelper.getString(PrefsHelper.KEY_PREV_SHAPE_NAME, c));
        assertNull(PrefsHelper.getString(PrefsHelper.KEY_PREV_COLOR1, c));
    }

    @Test
    public void theSeedingFlagAndTheOverlayFlagAreOneKeyEach() {
        Context c = RuntimeEnvironment.getApplication();
        PrefsHelper.putBoolean(PrefsHelper.THEMES_INSERTED, true, c);
        assertTrue(PrefsHelper.getBoolean(PrefsHelper.KEY_THEMES_INSERTED, c));

        PrefsHelper.putBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, true, c);
        PrefsHelper.putBoolean(PrefsHelper.WINDOW_SERVICE_ENABLED, false, c);
        assertFalse(PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, c));
        PrefsHelper.putBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, true, c);
        PrefsHelper.putBoolean(PrefsHelper.KEY_WINDOW_ENABLED, false, c);
        assertFalse(PrefsHelper.getBoolean(PrefsHelper.KEY_OVERLAY_ENABLED, c));
    }
}
