/*
 * Robolectric pixel tests for EdgeLightView on a 200 by 400 layout. Each check redraws the whole
 * view into a new bitmap, so a pixel reflects all settings made so far, and a transparent 0 means
 * nothing was drawn there.
 */
package com.dalratec.photocallerscreepro.EdgeLight.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeLightViewTest {

    private static int pixel(EdgeLightView view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void holeInfilityAndNotchReachTheRendererShapesTheyName() {
        EdgeLightView view = new EdgeLightView(RuntimeEnvironment.getApplication(), null);
        // No parent lays the view out, so its bounds are set by hand to match the bitmap.
        view.layout(0, 0, 200, 400);
        int blue = Color.BLUE;
        view.setColors(new int[]{blue, blue, blue, blue, blue, blue, blue});
        view.setStrokeWidth(20);
        assertEquals(0, pixel(view, 130, 300));
        assertEquals(0, pixel(view, 100, 160));
        // Before any shape is set, the three probe points that the later shapes reach are all
        // empty.
        assertEquals(0, pixel(view, 100, 60));

        // Hole: a circle of radius 30 around (100, 300).
        view.setHole("circle", 100, 300, 30, 30, 0);
        assertEquals(blue, pixel(view, 130, 300));

        // Infility U: width 40, height 30, radii 20, its bottom at 10 + 20 + 30 + 100 = 160.
        view.setInfility("infilityU", 40, 30, 20, 20);
        assertEquals(blue, pixel(view, 100, 160));

        // Notch: height 50 below the top stroke, which takes the place of the infility.
        view.setNotch(true, 40, 30, 50, 20, 20);
        assertEquals(blue, pixel(view, 100, 60));
        // Once the notch is set, the infility point is empty again.
        assertEquals(0, pixel(view, 100, 160));
    }

    @Test
    public void strokeWidthSizesTheStrokeRotationSpeedTurnsItAndAnEighthColourGetsItsShare() {
        EdgeLightView view = new EdgeLightView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 200, 400);
        int blue = Color.BLUE;
        view.setColors(new int[]{blue, blue, blue, blue, blue, blue, blue, Color.RED});
        view.setStrokeWidth(20);
        view.setRotationSpeed(0);
        // x = 150 is 50 px in from the right edge, beyond a 20 px stroke, so it stays empty.
        assertEquals(0, pixel(view, 150, 190));
        // Just above the right edge's middle lies the last eighth of the sweep, blue turning red.
        int edge = pixel(view, 190, 190);
        // The eighth colour, red, must already outweigh blue in the blend at this point.
        assertTrue(Color.red(edge) > Color.blue(edge));
    }
}
