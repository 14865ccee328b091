/*
 * Checks DialpadActivity. Keys type into the number field, and backspace erases one digit, or all
 * of them on a long press. The call and message buttons act on the typed number, and typed digits
 * filter the contact list. The click sound follows the touch-sound setting, and the keypad takes
 * its style, colours, transparency and photo from BackgroundSettings. setUp grants permissions,
 * runs async tasks inline, installs two fake contacts and registers media info for the click
 * sound. Settings are read when an activity opens, so each changed setting is checked on a newly
 * opened one.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.adapter.ContactAdapter;
import utils.BackgroundResources;
import utils.BackgroundSettings;

@RunWith(RobolectricTestRunner.class)
public class DialpadActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeContacts.install(new String[]{"Anna", "555123"}, new String[]{"Bob", "777"});
        // The shadow MediaPlayer accepts only data sources it has media info for, so the
        // button-click resource URI is registered before any key is pressed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dalratec.photocallerscreepro/" + R.raw.buttonclick), new ShadowMediaPlayer.MediaInfo());
    }

    private DialpadActivity open() {
        DialpadActivity activity = Robolectric.buildActivity(DialpadActivity.class).setup().get();
        // Idling after setup lets work posted during creation, such as the loaded contact list,
        // reach the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String typed(DialpadActivity activity) {
        return ((TextView) activity.findViewById(R.id.edtinput)).getText().toString();
    }

    @Test
    public void keysTypeEraseAndCall() {
        DialpadActivity activity = open();
        activity.findViewById(R.id.fl_1).performClick();
        activity.findViewById(R.id.fl_2).performClick();
        activity.findViewById(R.id.fl_hash).performClick();
        assertEquals("12#", typed(activity));
        activity.findViewById(R.id.imgbackspace).performClick();
        assertEquals("12", typed(activity));
        activity.findViewById(R.id.img_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:12", call.getDataString());
        activity.findViewById(R.id.img_message).performClick();
        // The started intent carries the SMS intent inside EXTRA_INTENT, so the sms: address is
        // read from there.
        Intent sms = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("sms:12", sms.getDataString());
        // A long press clears the whole number. With nothing typed, the message button refuses
        // with a toast instead of starting anything.
        activity.findViewById(R.id.imgbackspace).performLongClick();
        assertEquals("", typed(activity));
        activity.findViewById(R.id.img_message).performClick();
        assertEquals("Please enter number first", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.img_contact).performClick();
        assertEquals(ContactsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The filter runs on its own thread and publishes on the main looper. */
    static void awaitOneRow(ContactAdapter adapter) throws InterruptedException {
        // Polls at most 200 times with 10 ms sleeps, about two seconds. Each pass idles the main
        // looper so a published filter result is applied, and the assertion fails if one row never
        // appears.
        for (int i = 0; i < 200 && adapter.getItemCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void typingFiltersTheContacts() throws InterruptedException {
        DialpadActivity activity = open();
        // Before anything is typed, both contacts are listed.
        assertEquals(2, activity.contactAdapter.getItemCount());
        // Typing 5 leaves only Anna, whose number 555123 contains a 5, while Bob's 777 does not.
        activity.findViewById(R.id.fl_5).performClick();
        awaitOneRow(activity.contactAdapter);
        assertEquals("Anna", activity.contactAdapter.filteredContacts.get(0).getName());
    }

    @Test
    public void aReusedRowWithoutANameCallsItsOwnNumber() throws InterruptedException {
        // The second contact has an empty name. Laying out before and after filtering rebinds the
        // first row from Anna to this contact, so its call icon must dial 777 and not a number
        // from the earlier binding.
        FakeContacts.install(new String[]{"Anna", "555123"}, new String[]{"", "777"});
        DialpadActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        activity.findViewById(R.id.fl_7).performClick();
        awaitOneRow(activity.contactAdapter);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.imgCall).performClick();
        assertEquals("tel:777", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void clickSoundPlaysOnlyWhenEnabled() {
        DialpadActivity activity = open();
        activity.findViewById(R.id.fl_1).performClick();
        // The touch sound is on when nothing is saved, so a key press starts the click player.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.clickSound).getState());

        BackgroundSettings.getInstance(activity).setTouchSoundEnabled(false);
        // The setting is read on opening, so a new activity is built after switching the sound
        // off.
        DialpadActivity quiet = open();
        quiet.findViewById(R.id.fl_1).performClick();
        assertTrue(shadowOf(quiet.clickSound).getState() != ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void keypadWearsTheSavedLook() {
        DialpadActivity fresh = open();
        // With nothing saved, the photo is drawable img1 and the small letters under the keys are
        // hidden.
        assertEquals(R.drawable.img1, shadowOf(((BitmapDrawable) ((ImageView) fresh.findViewById(R.id.ivmyphoto)).getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals(View.GONE, fresh.findViewById(R.id.s_txt_2).getVisibility());

        BackgroundSettings settings = BackgroundSettings.getInstance(fresh);
        // Saves style 4, a font colour, an overlay colour, an alpha of 0.5 given as a string and a
        // 30x20 background file, then opens a new activity that must apply each one.
        settings.saveTheme(4);
        settings.setFontColor(0xFFFFEB3B);
        settings.setTransparencyColor(0xFF0000FF);
        settings.setTransparencyValue("0.5");
        settings.setBackgroundPath(BackgroundResources.saveBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
        DialpadActivity activity = open();
        // Both the digit keys and the call button take the drawables of style 4.
        assertEquals(R.drawable.key_style_4, shadowOf(((ImageView) activity.findViewById(R.id.img_7)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.call_style_4, shadowOf(((ImageView) activity.findViewById(R.id.img_call)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.s_txt_2).getVisibility());
        // The transparency string "0.5" becomes the alpha of the overlay view.
        assertEquals(0.5f, activity.findViewById(R.id.ivtrans).getAlpha(), 0f);
        assertEquals(0xFFFFEB3B, ((TextView) activity.findViewById(R.id.txt_7)).getCurrentTextColor());
        // The photo view shows the saved 30-pixel-wide bitmap instead of img1.
        assertEquals(30, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivmyphoto)).getDrawable()).getBitmap().getWidth());
    }
}
