/*
 * Rebuilds the shared ColorScreenCategory.sections list from the colorscreens.json asset. Each
 * outer array entry becomes one category, numbered by its index. Each name becomes an item with
 * two empty strings. When the list is built, the landing screen's loading indicator is hidden.
 */
package category;

import android.app.Activity;

import com.dalratec.photocallerscreepro.Activity.LandingActivity;

import java.util.ArrayList;
import java.util.List;

import model.ColorScreenCategory;
import model.ColorScreenItem;
import org.json.JSONArray;
import org.json.JSONException;
import utils.BackgroundResources;

/**
 * Loads the colour screens shipped with the app: colorscreens.json holds one array of item names
 * per section.
 */
public class CategoryLoader {

    public static void load(Activity activity) {
        // Cleared first, so calling load again replaces the sections instead of adding duplicates
        // after the old ones.
        ColorScreenCategory.sections.clear();
        try {
            JSONArray sections = new JSONArray(BackgroundResources.readAsset(activity, "colorscreens.json"));
            for (int i = 0; i < sections.length(); i++) {
                JSONArray names = sections.getJSONArray(i);
                List<ColorScreenItem> items = new ArrayList<>();
                for (int j = 0; j < names.length(); j++) {
                    items.add(new ColorScreenItem(names.getString(j), "", ""));
                }
                ColorScreenCategory.sections.add(new ColorScreenCategory(i, items));
            }
        } catch (JSONException e) {
            // A parse error keeps the sections added before it. Because hideLoading sits after the
            // catch, it still runs.
            e.printStackTrace();
        }
        LandingActivity.hideLoading();
    }
}
