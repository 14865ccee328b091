/*
 * Round-trips colours through the appearance model and its solver. A colour gives hue, chroma and
 * lightness that rebuild the same ARGB value, and solving from those numbers lands on the original
 * colour. The solver is also checked at the edges: a tiny chroma falls back to grey, and an
 * unreachable chroma is lowered.
 */
package color.appearance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColorAppearanceTest {

    @Test
    public void aColourToItsAppearanceAndBack() {
        ColorAppearance red = ColorAppearance.fromArgb(0xFFFF0000);

        // CAM16 under the default sRGB viewing conditions: red is hue 27.4, chroma 113.4, J 46.4.
        assertEquals(27.41F, red.getHue(), 0.05F);
        assertEquals(113.4F, red.getChroma(), 0.1F);
        assertEquals(46.45F, red.getLightness(), 0.05F);
        assertEquals(0xFFFF0000, red.toArgb());
        ColorAppearance blue = ColorAppearance.fromArgb(0xFF3366CC);
        // The solver takes hue, chroma and the original colour's luminance, and it must return the
        // exact ARGB value rather than a nearby one.
        assertEquals(0xFF3366CC, ColorAppearance.solveToArgb(blue.getHue(), blue.getChroma(), ColorMath.luminanceOf(0xFF3366CC)));
    }

    @Test
    public void solvingFallsBackToGreyAndLowersChromaOutOfGamut() {
        // A chroma of 0.5 gives the grey 0xFF777777 rather than a tinted colour.
        assertEquals(0xFF777777, ColorAppearance.solveToArgb(120F, 0.5F, 50F));

        // Chroma 200 at hue 120 cannot be met at luminance 50. The result keeps the luminance
        // within 0.2, and its chroma is reduced to somewhere between 40 and 200.
        int green = ColorAppearance.solveToArgb(120F, 200F, 50F);
        assertEquals(50F, ColorMath.luminanceOf(green), 0.2F);
        float chroma = ColorAppearance.fromArgb(green).getChroma();
        assertTrue(chroma > 40F && chroma < 200F);
    }
}
