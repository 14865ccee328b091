package color;

import androidx.core.graphics.ColorUtils;

/**
 * Colour space conversions.
 */
public class ColorConverter {

    /**
     * The sRGB colour of CIE XYZ values (D65 white, Y of white 100), clamped to the sRGB gamut.
     */
    public static int xyzToColor(float x, float y, float z) {
        return ColorUtils.XYZToColor(x, y, z);
    }
}
