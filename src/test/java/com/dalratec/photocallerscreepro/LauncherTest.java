/*
 * Checks that starting the app as a launcher would, and following the app's own activities as each
 * starts the next, ends on FirstpageActivity.
 */
package com.dalratec.photocallerscreepro;

import static org.junit.Assert.assertEquals;

import com.dalratec.photocallerscreepro.Activity.FirstpageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void theLauncherActivityLeadsToTheFirstPage() throws Exception {
        assertEquals(FirstpageActivity.class, StartApp.launch().getClass());
    }
}
