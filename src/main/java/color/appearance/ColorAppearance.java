/*
 * Converts colours between ARGB and a CAM16-style appearance model: hue, chroma, lightness J and
 * the uniform J*, a*, b* coordinates. fromArgbWith runs the forward model, toArgbWith inverts it,
 * and fromJchWith builds attributes straight from J, chroma and hue with no ARGB step.
 * solveToArgbWith finds a colour for a hue, chroma and luminance target. It bisects chroma
 * downward, and for each chroma findByLuminance bisects J until the rendered colour's luminance is
 * close to the target. The plain overloads use ViewingConditions.DEFAULT.
 */
package color.appearance;

import color.ColorConverter;

class ColorAppearance {

    private final float hue;

    private final float chroma;

    private final float lightness;

    private final float jStar;

    private final float aStar;

    private final float bStar;

    /**
     * Brightness, colorfulness and saturation are accepted but not stored; only hue, chroma, J and
     * the J*, a*, b* coordinates are kept.
     */
    ColorAppearance(float hue, float chroma, float lightness, float brightness,
            float colorfulness, float saturation, float jStar, float aStar, float bStar) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.jStar = jStar;
        this.aStar = aStar;
        this.bStar = bStar;
    }

    /**
     * Bisects J over 0 to 100 for a fixed chroma and hue, converting each midpoint to ARGB and
     * measuring its luminance. A midpoint within 0.2 of the target is read back from ARGB and
     * compared with the same J and chroma at the requested hue. A distance of at most 1 means the
     * rendered colour kept its hue, and it becomes the candidate. Returns the last accepted
     * candidate, or null if none passed.
     */
    private static ColorAppearance findByLuminance(float hue, float chroma, float luminance) {
        float j = 0.0F;
        float jInc = 100.0F;
        float reqLumDiff = 1000.0F;
        float lumDiff = 1000.0F;
        ColorAppearance c = null;
        // The interval halves from a width of 100, so the loop stops after at most 14 passes, when
        // the width is 100/2^14, about 0.006.
        while (Math.abs(j - jInc) > 0.01F) {
            float mid = ((jInc - j) / 2.0F) + j;
            int argb = fromJch(mid, chroma, hue).toArgb();
            float reqMidLum = ColorMath.luminanceOf(argb);
            float diffToRequestedLum = Math.abs(luminance - reqMidLum);
            if (diffToRequestedLum < 0.2F) {
                ColorAppearance possCam = fromArgb(argb);
                float midJToLum = possCam.getLightness();
                float midJToChroma = possCam.getChroma();
                float diff = possCam.distanceTo(fromJch(midJToLum, midJToChroma, hue));
                if (diff <= 1.0F) {
                    c = possCam;
                    reqLumDiff = diffToRequestedLum;
                    lumDiff = diff;
                }
            }
            // Exits early only when both the luminance error and the round-trip distance are
            // exactly zero.
            if (reqLumDiff == 0.0F && lumDiff == 0.0F) {
                break;
            }
            // Luminance rises with J, so a midpoint that is too dark moves the lower bound up.
            if (reqMidLum < luminance) {
                j = mid;
            } else {
                jInc = mid;
            }
        }
        return c;
    }

    static ColorAppearance fromArgb(int argb) {
        return fromArgbWith(argb, ViewingConditions.DEFAULT);
    }

    /**
     * Forward model: XYZ to cone responses, adaptation by per-channel factors, nonlinear
     * compression, then opponent and achromatic signals.
     */
    static ColorAppearance fromArgbWith(int argb, ViewingConditions viewingConditions) {
        float[] xyz = ColorMath.xyzOf(argb);
        float rT = xyz[0] * ColorMath.XYZ_TO_CONE[0][0] + xyz[1] * ColorMath.XYZ_TO_CONE[0][1] + xyz[2] * ColorMath.XYZ_TO_CONE[0][2];
        float gT = xyz[0] * ColorMath.XYZ_TO_CONE[1][0] + xyz[1] * ColorMath.XYZ_TO_CONE[1][1] + xyz[2] * ColorMath.XYZ_TO_CONE[1][2];
        float bT = xyz[0] * ColorMath.XYZ_TO_CONE[2][0] + xyz[1] * ColorMath.XYZ_TO_CONE[2][1] + xyz[2] * ColorMath.XYZ_TO_CONE[2][2];

        float rD = viewingConditions.getRgbD()[0] * rT;
        float gD = viewingConditions.getRgbD()[1] * gT;
        float bD = viewingConditions.getRgbD()[2] * bT;

        // The compression works on absolute values, and signum restores the sign, so negative
        // responses compress symmetrically around zero.
        float rAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(rD) / 100.0, 0.42);
        float gAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(gD) / 100.0, 0.42);
        float bAF = (float) Math.pow(viewingConditions.getFl() * Math.abs(bD) / 100.0, 0.42);
        float rA = (Math.signum(rD) * 400.0F * rAF) / (rAF + 27.13F);
        float gA = (Math.signum(gD) * 400.0F * gAF) / (gAF + 27.13F);
        float bA = (Math.signum(bD) * 400.0F * bAF) / (bAF + 27.13F);
        float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0F;
        float b = (float) (rA + gA - 2.0 * bA) / 9.0F;
        float u = (20.0F * rA + 20.0F * gA + 21.0F * bA) / 20.0F;
        float p2 = (40.0F * rA + 20.0F * gA + bA) / 20.0F;
        float atan2 = (float) Math.atan2(b, a);
        float atanDegrees = (atan2 * 180.0F) / (float) Math.PI;
        float hue;
        // atan2 yields degrees in -180 to 180; negatives are wrapped, so -90 becomes 270.
        if (atanDegrees < 0.0F) {
            hue = atanDegrees + 360.0F;
        } else if (atanDegrees >= 360.0F) {
            hue = atanDegrees - 360.0F;
        } else {
            hue = atanDegrees;
        }
        float hueRadians = hue * (float) Math.PI / 180.0F;
        float ac = p2 * viewingConditions.getNbb() / viewingConditions.getAw();
        float j = (float) Math.pow(ac, viewingConditions.getC() * viewingConditions.getZ()) * 100.0F;
        float q =
                4.0F /
                        viewingConditions.getC() *
                        (float) Math.sqrt(j / 100.0F) *
                        (viewingConditions.getAw() + 4.0F);
        float m = q * viewingConditions.getFlRoot();
        // Hues below 20.14 are shifted up by 360 before the eccentricity cosine, so 10 is
        // evaluated as 370.
        float huePrime = (hue < 20.14) ? hue + 360 : hue;
        float eHue = (float) (Math.cos(huePrime * Math.PI / 180.0 + 2.0) + 3.8) * 0.25F;
        float p1 = eHue * 3846.1538F * viewingConditions.getNc() * viewingConditions.getNcb();
        float t = (p1 * (float) Math.sqrt(a * a + b * b)) / (u + 0.305F);
        float alpha =
                (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73) *
                        (float) Math.pow(t, 0.9);
        float c = alpha * (float) Math.sqrt(j / 100.0);
        float mColor = c * viewingConditions.getFlRoot();
        float s = 50.0F * (float) Math.sqrt(alpha * viewingConditions.getC() / (viewingConditions.getAw() + 4.0F));
        // The uniform lightness compresses J: J of 50 gives 85 / 1.35, about 62.96. M*
        // log-compresses colourfulness, and a*, b* are its polar-to-Cartesian split by hue.
        float jstar = 1.7F * j / (0.007F * j + 1.0F);
        float mstar = (float) Math.log(0.0228F * mColor + 1.0F) * 43.85965F;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new ColorAppearance(hue, c, j, m, mColor, s, jstar, astar, bstar);
    }

    private static ColorAppearance fromJch(float j, float c, float h) {
        return fromJchWith(j, c, h, ViewingConditions.DEFAULT);
    }

    private static ColorAppearance fromJchWith(
            float j, float c, float h, ViewingConditions viewingConditions) {
        float q =
                (4.0F / viewingConditions.getC()) *
                        (float) Math.sqrt(j / 100.0) *
                        (viewingConditions.getAw() + 4.0F) *
                        viewingConditions.getFlRoot();
        float m = c * viewingConditions.getFlRoot();
        float alpha = c / (float) Math.sqrt(j / 100.0);
        float s =
                50.0F *
                        (float) Math.sqrt(
                                (alpha * viewingConditions.getC()) / (viewingConditions.getAw() + 4.0F));
        float jstar = 1.7F * j / (0.007F * j + 1.0F);
        float mstar = (float) Math.log(m * 0.0228 + 1.0) * 43.85965F;
        float astar = mstar * (float) Math.cos(h * (float) Math.PI / 180.0F);
        float bstar = mstar * (float) Math.sin(h * (float) Math.PI / 180.0F);
        return new ColorAppearance(h, c, j, q, m, s, jstar, astar, bstar);
    }

    static int solveToArgb(float hue, float chroma, float lightness) {
        return solveToArgbWith(hue, chroma, lightness, ViewingConditions.DEFAULT);
    }

    /**
     * Chroma below 1, or lightness rounding to 0 or 100, returns the grey for that luminance. Hue
     * is clamped to 0 through 360. The first pass tries the full chroma and returns at once if
     * findByLuminance succeeds. Otherwise chroma is bisected between 0 and the request: a hit
     * keeps the answer and raises low, a miss lowers high. For a request of 40 that fails, 20 is
     * tried next; if 20 works, 30 follows.
     */
    static int solveToArgbWith(
            float hue, float chroma, float lightness, ViewingConditions viewingConditions) {
        if (chroma < 1.0 || Math.round(lightness) <= 0.0 || Math.round(lightness) >= 100.0) {
            return ColorMath.colorFromLuminance(lightness);
        }
        hue = hue < 0 ? 0 : Math.min(360, hue);
        float high = chroma;
        float mid = chroma;
        float low = 0.0F;
        boolean isFirstLoop = true;
        ColorAppearance answer = null;
        // Stops once the chroma interval is narrower than 0.4; if no chroma ever matched, the grey
        // fallback is returned.
        while (Math.abs(low - high) >= 0.4F) {
            ColorAppearance possibleAnswer = findByLuminance(hue, mid, lightness);
            if (isFirstLoop) {
                if (possibleAnswer != null) {
                    return possibleAnswer.toArgbWith(viewingConditions);
                } else {
                    isFirstLoop = false;
                    mid = low + (high - low) / 2.0F;
                    continue;
                }
            }
            if (possibleAnswer == null) {
                high = mid;
            } else {
                answer = possibleAnswer;
                low = mid;
            }
            mid = low + (high - low) / 2.0F;
        }
        if (answer == null) {
            return ColorMath.colorFromLuminance(lightness);
        } else {
            return answer.toArgbWith(viewingConditions);
        }
    }

    /**
     * Euclidean distance in J*, a*, b*, then scaled as 1.41·d^0.63, so a raw distance of 1 gives
     * 1.41.
     */
    float distanceTo(ColorAppearance other) {
        float dJ = getJStar() - other.getJStar();
        float dA = getAStar() - other.getAStar();
        float dB = getBStar() - other.getBStar();
        return (float) (1.41 * Math.pow(Math.sqrt(dJ * dJ + dA * dA + dB * dB), 0.63));
    }

    float getAStar() {
        return aStar;
    }

    float getBStar() {
        return bStar;
    }

    float getChroma() {
        return chroma;
    }

    float getHue() {
        return hue;
    }

    float getLightness() {
        return lightness;
    }

    float getJStar() {
        return jStar;
    }

    int toArgbWith(ViewingConditions viewingConditions) {
        float alpha1;
        float alpha2;
        // Zero chroma or zero J yields alpha 0, which avoids dividing by the square root of a zero
        // J.
        if (getChroma() == 0.0 || getLightness() == 0.0) {
            alpha1 = 0.0F;
        } else {
            alpha1 = getChroma() / (float) Math.sqrt(getLightness() / 100.0);
        }

        // Recovers t by inverting alpha = k·t^0.9, where k is the same viewing-condition factor
        // used in the forward model.
        alpha2 = (float) Math.pow(alpha1 /
                Math.pow(1.64 - Math.pow(0.29, viewingConditions.getN()), 0.73),
                1.0 / 0.9);
        float hRad = getHue() * (float) Math.PI / 180.0F;
        float eHue = 0.25F * (float) (Math.cos(hRad + 2.0) + 3.8);
        // Inverts J = 100·(A/Aw)^(c·z) to get the achromatic response back from lightness.
        float ac =
                viewingConditions.getAw() *
                        (float) Math.pow(getLightness() / 100.0,
                                1.0 / viewingConditions.getC() / viewingConditions.getZ());
        float p1 = 3846.1538F * eHue * viewingConditions.getNc() * viewingConditions.getNcb();
        float p2 = ac / viewingConditions.getNbb();
        float sinHRad = (float) Math.sin(hRad);
        float cosHRad = (float) Math.cos(hRad);
        float gamma = 23.0F * (p2 + 0.305F) * alpha2 / (23.0F * p1 + 11.0F * alpha2 * cosHRad + 108.0F * alpha2 * sinHRad);
        float a = gamma * cosHRad;
        float b = gamma * sinHRad;
        float rA = (460.0F * p2 + 451.0F * a + 288.0F * b) / 1403.0F;
        float gA = (460.0F * p2 - 891.0F * a - 261.0F * b) / 1403.0F;
        float bA = (460.0F * p2 - 220.0F * a - 6300.0F * b) / 1403.0F;
        // Inverts the forward compression; the exponent 2.3809… is 1/0.42, and max with 0 keeps
        // the base non-negative.
        float rCBase = (float) Math.max(0.0, (27.13 * Math.abs(rA)) / (400.0 - Math.abs(rA)));
        float rC = Math.signum(rA) * (100.0F / viewingConditions.getFl()) * (float) Math.pow(rCBase, 2.380952380952381);
        float gCBase = (float) Math.max(0.0, (27.13 * Math.abs(gA)) / (400.0 - Math.abs(gA)));
        float gC = Math.signum(gA) * (100.0F / viewingConditions.getFl()) * (float) Math.pow(gCBase, 2.380952380952381);
        float bCBase = (float) Math.max(0.0, (27.13 * Math.abs(bA)) / (400.0 - Math.abs(bA)));
        float bC = Math.signum(bA) * (100.0F / viewingConditions.getFl()) * (float) Math.pow(bCBase, 2.380952380952381);
        // Undoes adaptation by dividing by the same per-channel factors the forward model
        // multiplied by.
        float rF = rC / viewingConditions.getRgbD()[0];
        float gF = gC / viewingConditions.getRgbD()[1];
        float bF = bC / viewingConditions.getRgbD()[2];
        float[][] matrix = ColorMath.CONE_TO_XYZ;
        float x = matrix[0][0] * rF + matrix[0][1] * gF + matrix[0][2] * bF;
        float y = matrix[1][0] * rF + matrix[1][1] * gF + matrix[1][2] * bF;
        float z = rF * matrix[2][0] + gF * matrix[2][1] + bF * matrix[2][2];
        return ColorConverter.xyzToColor(x, y, z);
    }

    int toArgb() {
        return toArgbWith(ViewingConditions.DEFAULT);
    }
}
