package com.dalratec.photocallerscreepro.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.R;

import java.util.Arrays;

import model.ColorScreenCategory;
import model.ColorScreenItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The build links no assets for Robolectric yet, so the loaded sections are given here. */
    static void loadSections(String... names) {
        ColorScreenCategory.sections.clear();
        for (int section = 0; section <= 10; section++) {
            ColorScreenItem[] items = new ColorScreenItem[names.length];
            for (int i = 0; i < names.length; i++) {
                items[i] = new ColorScreenItem(names[i], "", "");
            }
            ColorScreenCategory.sections.add(new ColorScreenCategory(section, Arrays.asList(items)));
        }
    }

    @Test
    public void showsTheCategoryInTwoColumnsAndATapOpensThePreviewAtThatScreen() {
        loadSections("love_1", "love_2", "vans_1");
        Intent intent = new Intent().putExtra("CATEGORY_ID", 3).putExtra("CATEGORY_NAME", "Love Color Screen");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("Love Color Screen", ((TextView) gallery.findViewById(R.id.tvtitle)).getText().toString());
        RecyclerView grid = gallery.findViewById(R.id.rvColorScreens);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());

        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(DisplayScreenPagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getIntExtra("extra_section", -1));
        assertEquals(1, preview.getIntExtra("extra_position", -1));
    }
}
