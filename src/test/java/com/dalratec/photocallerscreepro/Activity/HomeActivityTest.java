/*
 * Checks that each home tile starts its screen and that the shortcut sheet pins a dialpad
 * shortcut, and that a launcher unable to pin shortcuts gets a toast instead of the sheet.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.dalratec.photocallerscreepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void tilesOpenTheirScreensAndTheSheetPinsTheDialpad() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tiles and screens are parallel arrays: the tile at index i must open the screen at index
        // i, so both need the same length and order.
        int[] tiles = {R.id.ivdialpad, R.id.ivcontact, R.id.lyt_changephoto, R.id.lyt_changetheme, R.id.lyt_fontstyle, R.id.ivsetting};
        Class<?>[] screens = {DialpadActivity.class, ContactsActivity.class, ChangeBackgroundActivity.class, ChangeThemeActivity.class, ChangeFontActivity.class, SettingActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // Taking each started intent off the queue leaves the next click's intent at its head.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        activity.findViewById(R.id.create_shortcut).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Robolectric's ShortcutManager records pin requests, so afterwards the pinned list holds
        // the dialpad shortcut as its first entry.
        sheet.findViewById(R.id.button_add_shortcut).performClick();
        ShortcutInfo pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("DialPad", pinned.getShortLabel().toString());
        assertEquals(DialpadActivity.class.getName(), pinned.getIntent().getComponent().getClassName());
    }

    @Test
    public void launcherWithoutPinnedShortcutsIsToldSo() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With pin support off, the click must not open the sheet at all.
        shadowOf(activity.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
        activity.findViewById(R.id.create_shortcut).performClick();
        // Robolectric clears the latest dialog between tests, so null here means this click opened
        // none.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("launcher does not support short cut icon", ShadowToast.getTextOfLatestToast());
    }
}
