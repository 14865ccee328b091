/*
 * Checks CropActivity, which works on the picture left in BackgroundResources.image. Rotating
 * right and pressing done puts a square crop in croppedResult and finishes with RESULT_OK. Back
 * finishes with RESULT_CANCELED, and a large picture is scaled down when the screen opens.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalratec.photocallerscreepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import utils.BackgroundResources;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void rotatesRightThenCropsASquare() {
        // 80x40: red left half, blue right half.
        Bitmap picture = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Columns with x below 40 turn red, and the rest stay blue.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 40; y++) picture.setPixel(x, y, Color.RED);
        BackgroundResources.image = picture;
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();

        activity.findViewById(R.id.lytRightRotate).performClick();
        activity.findViewById(R.id.ivdone).performClick();

        Bitmap crop = CropActivity.croppedResult;
        // Rotated, the 80x40 picture becomes 40x80, and the crop is a square as wide as it, 40 by
        // 40.
        assertEquals(40, crop.getWidth());
        assertEquals(40, crop.getHeight());
        // Turned clockwise, the red half is on top.
        assertEquals(Color.RED, crop.getPixel(20, 5));
        assertEquals(Color.BLUE, crop.getPixel(20, 35));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCancelsAndScalesALargePictureDown() {
        BackgroundResources.image = Bitmap.createBitmap(2560, 1920, Bitmap.Config.ARGB_8888);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        // A 2560x1920 picture is halved to 1280x960, keeping its 4:3 shape.
        assertEquals(1280, activity.scaledBitmap.getWidth());
        assertEquals(960, activity.scaledBitmap.getHeight());

        activity.findViewById(R.id.ivback).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
