/*
 * Opens the gallery with a category id and title passed as extras and checks its grid and the
 * preview it launches. A numbered category shows a two-column grid whose tap sends the category as
 * the section and the tapped position. The image and video categories instead send the tapped
 * file's asset URL, with -1 in both number extras.
 */
package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.R;

import category.CategoryLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The categories as the landing screen loads them. */
    static void loadCategories() {
        // A plain built activity serves as the context; the test of a numbered category calls this
        // first, while the asset-file test does not.
        CategoryLoader.load(Robolectric.buildActivity(Activity.class).get());
    }

    /**
     * The extras carry the category's id and title under the keys the gallery reads; setup runs
     * create, start and resume.
     */
    private static GalleryActivity open(int id, String name) {
        Intent intent = new Intent().putExtra("CATEGORY_ID", id).putExtra("CATEGORY_NAME", name);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheCategoryInTwoColumnsAndATapOpensThePreviewAtThatScreen() {
        loadCategories();
        GalleryActivity gallery = open(3, "Love Color Screen");
        assertEquals("Love Color Screen", ((TextView) gallery.findViewById(R.id.tvtitle)).getText().toString());
        RecyclerView grid = gallery.findViewById(R.id.rvColorScreens);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Only the cells the grid has laid out count as children, here two.
        assertEquals(2, grid.getChildCount());

        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DisplayScreenPagerActivity.class.getName(), preview.getComponent().getClassName());
        // Category 3 and the second cell give section 3 and position 1.
        assertEquals(3, preview.getIntExtra("extra_section", -1));
        assertEquals(1, preview.getIntExtra("extra_position", -1));
    }

    @Test
    public void imageAndVideoScreensListTheUrlsOfTheirAssetFilesAndOpenThePreviewByUrl() {
        RecyclerView videos = open(12, "Video Screen").findViewById(R.id.rvColorScreens);
        assertEquals(2, videos.getChildCount());
        GalleryActivity images = open(11, "Image Screen");
        ((RecyclerView) images.findViewById(R.id.rvColorScreens)).getChildAt(1).performClick();
        Intent preview = shadowOf(images).getNextStartedActivity();
        // The default of 0 makes these asserts prove the gallery puts -1 in both extras rather
        // than leaving them out.
        assertEquals(-1, preview.getIntExtra("extra_section", 0));
        assertEquals(-1, preview.getIntExtra("extra_position", 0));
        // The second cell of the image category maps to the second wallpaper asset.
        assertEquals("file:///android_asset/wallpapers/wall_2.png", preview.getStringExtra("extra_url"));
    }
}
