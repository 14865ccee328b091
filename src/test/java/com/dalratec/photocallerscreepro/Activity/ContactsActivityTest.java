/*
 * Checks ContactsActivity against contacts installed through FakeContacts. Rows show names and
 * coloured letter avatars, and tapping a row or its call icon starts ACTION_CALL to that number.
 * The search box filters by name or number, and an empty list shows the empty text. Permissions
 * are granted and async tasks run inline in setUp, so the contact load finishes within activity
 * setup plus one idle of the main looper in open.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import utils.ColorPalette;

/**
 * Native graphics make drawing into a Bitmap produce real pixels, which the avatar check reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsActivityTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS);
        // AsyncTask work runs on the calling thread, so the contact load has completed by the time
        // open returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ContactsActivity open() {
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsContactsAndCallsThem() {
        FakeContacts.install(new String[]{"Anna", "555123"}, new String[]{"Bob", "777"});
        ContactsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out at 480x800 binds the rows, so getChildAt finds both of them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvempty).getVisibility());
        View row = list.getChildAt(1);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tvname)).getText().toString());
        // The 40-pixel avatar shows the row's coloured disc above its letter.
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        row.findViewById(R.id.imgText).draw(new Canvas(avatar));
        assertEquals(ColorPalette.MATERIAL.getColor(1), avatar.getPixel(20, 4));

        row.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:777", call.getDataString());
        // This call is read from the application's shadow, not the activity's, because the row's
        // call icon starts it there.
        list.getChildAt(0).findViewById(R.id.imgCall).performClick();
        assertEquals("tel:555123", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSearchBoxFiltersByNameOrNumber() throws InterruptedException {
        FakeContacts.install(new String[]{"Anna", "555123"}, new String[]{"Bob", "777"});
        ContactsActivity activity = open();
        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("bob", false);
        // The filter publishes later, so awaitOneRow polls until a single row is left. Matching
        // "bob" to "Bob" shows the search ignores case.
        DialpadActivityTest.awaitOneRow(activity.adapter);
        assertEquals("Bob", activity.adapter.filteredContacts.get(0).getName());
    }

    @Test
    public void noContactsShowsTheEmptyText() {
        FakeContacts.install();
        ContactsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvempty).getVisibility());
        // The progress indicator is hidden once loading ends, even when there is nothing to list.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }
}
