/*
 * Checks that DisplayScreenActivity previews the raw video named by its "extra_name" extra. Set-as
 * then shows a loading text, stores that video as the colour screen and finishes; async tasks run
 * inline, so one idle of the main looper completes the store.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalratec.photocallerscreepro.R;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class DisplayScreenActivityTest {

    @Test
    public void previewsTheScreenItIsStartedWithAndSetAsStoresIt() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent().putExtra("extra_name", "hdlive_2");
        DisplayScreenActivity activity = Robolectric.buildActivity(DisplayScreenActivity.class, intent).setup().get();
        VideoView video = activity.findViewById(R.id.videoview);
        // The name from the extra is turned into an android.resource URI under the app package's
        // raw folder.
        assertEquals("android.resource://com.dalratec.photocallerscreepro/raw/hdlive_2", shadowOf(video).getVideoURIString());

        activity.findViewById(R.id.set_as_btn).performClick();
        // The loading text is checked before idling, while the store is still pending on the main
        // looper.
        assertEquals("Applying Color Screen", ((TextView) activity.findViewById(R.id.tvLoading)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The stored file must hold exactly the bytes of the raw resource, compared by the helper
        // in DisplayScreenPagerActivityTest.
        DisplayScreenPagerActivityTest.assertStoredAsColorScreen(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.hdlive_2));
        assertTrue(activity.isFinishing());
    }
}
