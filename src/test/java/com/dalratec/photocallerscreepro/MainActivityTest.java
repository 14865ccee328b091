/*
 * Drives MainActivity under Robolectric. One test follows the dialer-role request through a
 * cancelled answer and then a granted one. The other taps each of the three tiles and the back
 * button, and checks what each starts.
 */
package com.dalratec.photocallerscreepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.telecom.TelecomManager;

import com.dalratec.photocallerscreepro.Activity.HomeActivity;
import com.dalratec.photocallerscreepro.Activity.LandingActivity;
import com.dalratec.photocallerscreepro.EdgeLight.activities.ThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets a freshly created,
     * started and resumed activity, with the role request from setup still queued.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void asksForTheDialerRoleUntilItIsTheDefault() {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.intent.getAction());
        assertEquals(RoleManager.ROLE_DIALER, request.intent.getStringExtra(Intent.EXTRA_ROLE_NAME));

        // A cancelled answer leaves the app outside the dialer role, so the activity is expected
        // to start the same request again.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, again.getAction());

        // Makes the shadow TelecomManager report this package as the default dialer before the OK
        // result arrives, so the activity sees itself as the default and should stop asking.
        shadowOf(activity.getSystemService(TelecomManager.class)).setDefaultDialerPackage(activity.getPackageName());
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void tilesOpenTheThreePartsAndBackGoesBack() {
        // Pops the role request started during setup, so the next started intent that clickedTile
        // reads is the tile's own.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), clickedTile(R.id.phone_dialer));
        assertEquals(LandingActivity.class.getName(), clickedTile(R.id.caller_screen));
        assertEquals(ThemesActivity.class.getName(), clickedTile(R.id.edge_lighting));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    private String clickedTile(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
