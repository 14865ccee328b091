/*
 * Tests the dialpad home-screen widget and the activity it opens, under Robolectric with
 * permissions granted, fake contacts and a registered click sound. The first test taps each of two
 * widgets, then dials 91# on the dialpad that opened. The second holds back the contact load to
 * check that its results reach the adapter only through the main looper.
 */
package com.dalratec.photocallerscreepro.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.dalratec.photocallerscreepro.Activity.DialpadWidgetActivity;
import com.dalratec.photocallerscreepro.Activity.FakeContacts;
import com.dalratec.photocallerscreepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialpadWidgetTest {

    @Test
    public void eachWidgetTapOpensTheWidgetDialpad() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        // Registers media info for the click sound's resource URI, since Robolectric's
        // ShadowMediaPlayer rejects a data source it has no info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dalratec.photocallerscreepro/" + R.raw.buttonclick), new ShadowMediaPlayer.MediaInfo());
        // Runs AsyncTask work at once on the calling thread, so the contact load completes inside
        // the calls that start it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakeContacts.install();
        Intent opened = null;
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Creates two widget instances with the widget_dialpad layout; the loop checks the tap on
        // each, not just the first.
        int[] ids = widgets.createWidgets(DialpadWidget.class, R.layout.widget_dialpad, 2);
        for (int id : ids) {
            widgets.getViewFor(id).findViewById(R.id.appwidget_text).performClick();
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DialpadWidgetActivity.class.getName(), opened.getComponent().getClassName());
        }
        // The same dialpad, without a banner.
        DialpadWidgetActivity dialpad = Robolectric.buildActivity(DialpadWidgetActivity.class, opened).setup().get();
        assertNull(dialpad.findViewById(R.id.banner_ad));
        dialpad.findViewById(R.id.fl_9).performClick();
        dialpad.findViewById(R.id.fl_1).performClick();
        dialpad.findViewById(R.id.fl_hash).performClick();
        dialpad.findViewById(R.id.img_call).performClick();
        // Taps 9, 1 and # and then call; the started intent's data, read as its scheme-specific
        // part, carries the dialled digits, here "91#".
        assertEquals("91#", shadowOf(dialpad).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void loadedContactsReachTheListOnTheUiThread() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dalratec.photocallerscreepro/" + R.raw.buttonclick), new ShadowMediaPlayer.MediaInfo());
        List<Runnable> loads = new ArrayList<>();
        // Collects the AsyncTask work instead of running it, so the test decides when the
        // background load happens.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        FakeContacts.install(new String[]{"Anna", "555123"});
        DialpadWidgetActivity dialpad = Robolectric.buildActivity(DialpadWidgetActivity.class).setup().get();
        // Lets the main looper finish its pending start-up work before the held load is run by
        // hand.
        shadowOf(Looper.getMainLooper()).idle();
        loads.get(0).run();
        // The list the adapter shows changes only with its notification, on the UI thread.
        assertEquals(0, dialpad.contactAdapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialpad.contactAdapter.getItemCount());
    }
}
