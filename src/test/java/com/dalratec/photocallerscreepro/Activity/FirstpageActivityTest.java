/*
 * Checks the first page's buttons: start opens the main menu, share, rate and privacy send their
 * link intents, rate falls back to a market link when nothing can open the web link, and back asks
 * in a dialog before finishing. JUnit makes a new test instance for each test, so each one gets a
 * freshly created, started and resumed activity.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dalratec.photocallerscreepro.MainActivity;
import com.dalratec.photocallerscreepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstpageActivityTest {

    /**
     * The store page that the share text must end with and that the rate button must open.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.dalratec.photocallerscreepro";

    private final FirstpageActivity activity = Robolectric.buildActivity(FirstpageActivity.class).setup().get();

    /**
     * Clicks the view and takes the next started intent off Robolectric's queue, so repeated
     * clicks each see their own intent; it is null when the click started nothing, and the
     * callers' getters would then throw.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startOpensTheMainMenu() {
        assertEquals(MainActivity.class.getName(), click(R.id.ivStart).getComponent().getClassName());
    }

    @Test
    public void shareRateAndPrivacyOpenTheirLinks() {
        Intent share = click(R.id.ivShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        Intent rate = click(R.id.ivRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());

        assertEquals("https://apps.example/privacy-policy.html", click(R.id.ivPrivacy).getDataString());
    }

    @Test
    public void rateFallsBackToTheMarketLinkWhenNothingOpensHttps() {
        // With activity checking on, Robolectric's startActivity throws when no activity resolves
        // the intent, so the https link cannot open and only the market intent registered below
        // can.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.dalratec.photocallerscreepro"));
        // The package manager needs a resolve entry whose activityInfo carries a package and class
        // name before it will match the market intent.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, store);

        assertEquals("market://details?id=com.dalratec.photocallerscreepro", click(R.id.ivRate).getDataString());
    }

    @Test
    public void backAsksBeforeExiting() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back on the dialog leaves it showing, so only its buttons close it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.confirm_negative).performClick();
        assertFalse(dialog.isShowing());
        // Cancelling only dismisses the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        // The second back shows the same dialog object again, which is why its positive button is
        // found through the reference taken earlier.
        activity.onBackPressed();
        dialog.findViewById(R.id.confirm_positive).performClick();
        // Idling runs whatever the click posted to the main looper before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
