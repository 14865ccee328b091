/*
 * Drives ChangeBackgroundActivity through its grid of background tiles. A built-in tile starts
 * CropActivity for a result, and an OK crop result opens a preview dialog; its done button saves
 * the tile index and picture path to BackgroundSettings and finishes the screen. A cancelled crop
 * leaves the earlier choice in place, and the first tile asks the gallery for a photo instead.
 * Each saved choice is checked by building a fresh activity and looking for the check mark on the
 * saved tile.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import utils.BackgroundSettings;

@RunWith(RobolectricTestRunner.class)
public class ChangeBackgroundActivityTest {
    private final BackgroundSettings settings = BackgroundSettings.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Idles the main looper so the grid binds its rows, then takes the holder at the position.
     * There is no scrolling here, so only positions bound on first layout can be used;
     * findViewHolderForAdapterPosition returns null for an unbound one.
     */
    private static View tile(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aBuiltInBackgroundIsCroppedPreviewedAndSaved() {
        ChangeBackgroundActivity activity = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        // Tile 2 is a built-in picture, so its click starts the crop screen for a result rather
        // than the gallery.
        tile(activity, 2).findViewById(R.id.photo_img).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());

        // Runs the crop screen with the very intent that was started and presses done, so the
        // cropped picture exists before the OK result reaches the background screen.
        Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get().findViewById(R.id.ivdone).performClick();
        // An OK result with an empty intent is enough to open the preview dialog. Its done button
        // then performs the save.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.ivdone1).performClick();

        // The tile position is stored as a string index, and the picture itself is written to a
        // file whose path is stored.
        assertEquals("2", settings.getSelectedPhoto());
        assertTrue(new File(settings.getBackgroundPath()).isFile());
        assertTrue(activity.isFinishing());
        // A second activity, built after the save, must read the saved index and show the mark on
        // tile 2.
        View marked = tile(Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get(), 2);
        assertEquals(View.VISIBLE, marked.findViewById(R.id.check_img).getVisibility());
    }

    @Test
    public void aCancelledCropKeepsTheSavedChoiceMarked() {
        // Index "3" is saved first. The cancelled crop of tile 1 must neither overwrite it nor
        // move the mark to tile 1.
        settings.setBackgroundIndex("3");
        ChangeBackgroundActivity activity = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        tile(activity, 1).findViewById(R.id.photo_img).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);

        assertEquals("3", settings.getSelectedPhoto());
        assertEquals(View.VISIBLE, tile(activity, 3).findViewById(R.id.check_img).getVisibility());
        assertEquals(View.GONE, tile(activity, 1).findViewById(R.id.check_img).getVisibility());
    }

    @Test
    public void theFirstTileOpensTheGalleryAndAFailedPickSaysSo() {
        ChangeBackgroundActivity activity = Robolectric.buildActivity(ChangeBackgroundActivity.class).setup().get();
        // Position 0 starts an ACTION_PICK request, and a cancelled pick ends in the failure
        // toast.
        tile(activity, 0).findViewById(R.id.photo_img).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Photo select failed.", ShadowToast.getTextOfLatestToast());
    }
}
