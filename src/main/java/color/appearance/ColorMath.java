package color.appearance;

import androidx.core.graphics.ColorUtils;

/**
 * sRGB to CIE XYZ (D65 white, Y of white 100) and L* conversions, and the CAM16 matrices between
 * XYZ and cone responses.
 */
class ColorMath {

    static final float[][] XYZ_TO_CONE = {
            {0.401288F, 0.650173F, -0.051461F},
            {-0.250268F, 1.204414F, 0.045854F},
            {-0.002079F, 0.048952F, 0.953127F}};

    static final float[][] CONE_TO_XYZ = {
            {1.8620679F, -1.0112546F, 0.14918678F},
            {0.38752654F, 0.62144744F, -0.00897399F},
            {-0.0158415F, -0.03412294F, 1.0499644F}};

    static float[] xyzOf(int argb) {
        double[] xyz = new double[3];
        ColorUtils.colorToXYZ(argb, xyz);
        return new float[]{(float) xyz[0], (float) xyz[1], (float) xyz[2]};
    }

    static float luminanceOf(int argb) {
        double[] lab = new double[3];
        ColorUtils.colorToLAB(argb, lab);
        return (float) lab[0];
    }

    /**
     * The grey of that L*.
     */
    static int colorFromLuminance(float lStar) {
        return ColorUtils.LABToColor(lStar, 0.0, 0.0);
    }
}
