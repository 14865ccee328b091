/*
 * Computes, once, the CAM16 constants for sRGB viewing and exposes them through package getters.
 * The private constructor derives them in order: degree of adaptation D from the adapting
 * luminance, then the luminance factor FL, then the background factors n, z, Nbb and Ncb. Finally
 * it takes the white's cone responses, giving the per-channel discount rgbD and the white's
 * achromatic response Aw. DEFAULT is the only instance this code creates.
 */
package color.appearance;

/**
 * CAM16 viewing conditions. DEFAULT are sRGB's: a D65 white, an adapting luminance of 200/pi
 * cd/m2 times the Y of L* 50, a background of L* 50 and an average surround, the illuminant not
 * discounted.
 */
class ViewingConditions {

    static final ViewingConditions DEFAULT = new ViewingConditions();

    private final float[] rgbD = new float[3];

    private final float aw;

    private final float nbb;

    private final float ncb;

    private final float c;

    private final float nc;

    private final float n;

    private final float fl;

    private final float flRoot;

    private final float z;

    private ViewingConditions() {
        float[] white = {95.047F, 100.0F, 108.883F};
        // Y of L* 50 is ((50 + 16) / 116)^3 times 100.
        float backgroundY = (float) Math.pow(66.0 / 116.0, 3.0) * 100.0F;
        // Worked numbers: backgroundY is about 18.42, and 200/pi is about 63.66, so the adapting
        // luminance is about 11.73.
        float adaptingLuminance = (float) (200.0 / Math.PI) * backgroundY / 100.0F;
        // Average surround: F = 1, c = 0.69, Nc = F.
        float f = 1.0F;
        c = 0.69F;
        nc = f;
        // Degree of adaptation D. Here exp((-11.73 - 42) / 92) is about 0.558, and dividing by 3.6
        // gives 0.155, so D is about 0.845, a partial adaptation to the white.
        float d = f * (1.0F - (1.0F / 3.6F) * (float) Math.exp((-adaptingLuminance - 42.0F) / 92.0F));
        float k = 1.0F / (5.0F * adaptingLuminance + 1.0F);
        float k4 = k * k * k * k;
        // k is 1 / (5 * 11.73 + 1), about 0.0168, so k4 is almost zero. FL is therefore about 0.1
        // * cbrt(58.6), roughly 0.388.
        fl = k4 * adaptingLuminance + 0.1F * (1.0F - k4) * (1.0F - k4) * (float) Math.cbrt(5.0 * adaptingLuminance);
        flRoot = (float) Math.pow(fl, 0.25);
        // n is the background's relative luminance, about 0.184. That makes z about 1.909 and Nbb
        // and Ncb about 1.017.
        n = backgroundY / white[1];
        z = 1.48F + (float) Math.sqrt(n);
        nbb = 0.725F / (float) Math.pow(n, 0.2);
        ncb = nbb;
        float[] rgbA = new float[3];
        for (int i = 0; i < 3; i++) {
            float[] row = ColorMath.XYZ_TO_CONE[i];
            float coneW = white[0] * row[0] + white[1] * row[1] + white[2] * row[2];
            // Blends full von Kries scaling, 100 over the white's cone response, with no scaling,
            // weighted by D.
            rgbD[i] = d * (100.0F / coneW) + 1.0F - d;
            float factor = (float) Math.pow(fl * rgbD[i] * coneW / 100.0, 0.42);
            // Post-adaptation compression: 400 * x / (x + 27.13), where x = (FL * rgbD * cone /
            // 100)^0.42.
            rgbA[i] = 400.0F * factor / (factor + 27.13F);
        }
        // The white's achromatic response, weighting the three channels 2, 1 and 0.05 and scaled
        // by Nbb.
        aw = (2.0F * rgbA[0] + rgbA[1] + 0.05F * rgbA[2]) * nbb;
    }

    float[] getRgbD() {
        return rgbD;
    }

    float getAw() {
        return aw;
    }

    float getNbb() {
        return nbb;
    }

    float getNcb() {
        return ncb;
    }

    float getC() {
        return c;
    }

    float getNc() {
        return nc;
    }

    float getN() {
        return n;
    }

    float getFl() {
        return fl;
    }

    float getFlRoot() {
        return flRoot;
    }

    float getZ() {
        return z;
    }
}
