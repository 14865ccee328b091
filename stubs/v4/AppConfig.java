/*
 * Part of the ad SDK stand-in (com.pesonal.adsdk, not published): its start-up call, with no
 * ad network to set up.
 */
package v4;

import android.content.Context;

public class AppConfig {

    public static void initialize(Context context) {
    }
}
