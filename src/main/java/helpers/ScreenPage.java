package helpers;

import android.content.Context;

/**
 * A pager page that previews its colour screen when it is selected.
 */
public interface ScreenPage {
    void startPreview(Context context);
}
