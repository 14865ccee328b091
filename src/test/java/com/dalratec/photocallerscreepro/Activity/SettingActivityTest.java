/*
 * Checks the settings screen against the shared BackgroundSettings store: the transparency bar,
 * the touch-sound switch, a colour picked on a ColorWheel in a dialog, and the keypad preview
 * dialog whose small letters depend on the saved style. tap and find are public and static so
 * other tests can pick a colour on a wheel inside any dialog.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalratec.photocallerscreepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import colorwheel.ColorWheel;
import utils.BackgroundSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The same singleton the activity writes to, so the test reads back what the screen saved.
     */
    private final BackgroundSettings settings = BackgroundSettings.getInstance(RuntimeEnvironment.getApplication());

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void storesTransparencyAndSoundAndOpensTheLookScreens() {
        SettingActivity activity = open();
        ((SeekBar) activity.findViewById(R.id.seektransparency)).setProgress(5);
        activity.findViewById(R.id.switchtouchsound).performClick();

        // Progress 5 is kept as the text "5" and as the transparency 0.5.
        assertEquals("5", settings.getTransparencyProgress());
        assertEquals(0.5f, Float.parseFloat(settings.getTransparency()), 1e-6f);
        assertEquals("5", ((TextView) activity.findViewById(R.id.tvtransparency)).getText().toString());
        // One click on the switch leaves sound off.
        assertFalse(settings.isSoundEnabled());
        // A freshly opened screen shows the stored value, so the screen reads the store when it is
        // created.
        assertEquals("5", ((TextView) open().findViewById(R.id.tvtransparency)).getText().toString());

        int[] rows = {R.id.lyt_changephoto, R.id.lyt_changetheme, R.id.lyt_fontstyle};
        Class<?>[] screens = {ChangeBackgroundActivity.class, ChangeThemeActivity.class, ChangeFontActivity.class};
        // Parallel arrays: the row at index i must open the screen at index i.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aColourPickedOnTheWheelReachesTheSettingsAndThePreview() {
        SettingActivity activity = open();
        activity.findViewById(R.id.ivtranscolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Idling lets the dialog lay out, so the wheel has a size before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        ColorWheel wheel = find(picker.getWindow().getDecorView());
        // A tap right of the centre picks the swatch a quarter of the way round: 3 of 12.
        tap(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
        int picked = wheel.getColors()[3];
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted before the store and the preview are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(picked, settings.getBackgroundColor());
        // The preview dialog shows the picked colour as the background of its ivtrans view.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals(picked, ((ColorDrawable) preview.findViewById(R.id.ivtrans).getBackground()).getColor());
    }

    @Test
    public void previewShowsSmallLettersOnlyForStylesOneFourAndNineAndTypesDigits() {
        // Style 4 is one of the styles with small letters; sound is turned off before the keypad
        // is used.
        settings.saveTheme(4);
        settings.setTouchSoundEnabled(false);
        SettingActivity activity = open();
        // Done opens the preview keypad for the saved style.
        activity.findViewById(R.id.ivdone).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.s_txt_2).getVisibility());
        // The hidden done button takes its word with it: no shown view reads "Save".
        ArrayList<View> save = new ArrayList<>();
        preview.getWindow().getDecorView().findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(save.isEmpty());
        // Typing 1, #, backspace and 7 gives "1", "1#", "1" and then "17".
        preview.findViewById(R.id.fl_1).performClick();
        preview.findViewById(R.id.fl_hash).performClick();
        preview.findViewById(R.id.imgbackspace).performClick();
        preview.findViewById(R.id.fl_7).performClick();
        assertEquals("17", ((EditText) preview.findViewById(R.id.edtinput)).getText().toString());

        // Style 5 is not one of those styles, so the next preview hides the small letters.
        settings.saveTheme(5);
        activity.findViewById(R.id.ivdone).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.s_txt_2).getVisibility());
    }

    /**
     * Sends a down and an up at the same point and time, which the view handles as a tap at (x, y)
     * in its own coordinates.
     */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Searches the view tree depth first and returns the first ColorWheel it finds, or null when
     * there is none.
     */
    public static ColorWheel find(View view) {
        if (view instanceof ColorWheel) return (ColorWheel) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorWheel wheel = find(((ViewGroup) view).getChildAt(i));
                if (wheel != null) return wheel;
            }
        }
        return null;
    }
}
