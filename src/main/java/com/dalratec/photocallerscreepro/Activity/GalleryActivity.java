/*
 * Shows a two-column grid of previews for the category given by the CATEGORY_ID extra, with the
 * CATEGORY_NAME extra as the title. Ids 11 and 12 list URLs read from the wallpaper.json and
 * videos.json assets through WallpaperAdapter. A tap there opens DisplayScreenPagerActivity in URL
 * mode, with section and position set to -1. Any other id shows the ColorScreenCategory for that
 * section through ColorScreenAdapter, and a tap opens the pager at that section and position.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalratec.photocallerscreepro.R;
import com.pesonal.adsdk.AdManager;

import helpers.MediaPaths;
import utils.BackgroundResources;
import model.ColorScreenCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    ImageView backButton;
    TextView titleText;
    ColorScreenCategory colorScreenCategory;
    /**
     * Backs WallpaperAdapter for ids 11 and 12. It is replaced by the list read from the asset,
     * and stays empty for every other id.
     */
    private ArrayList<String> urls = new ArrayList<>();

    private void setupViews() {
        this.backButton = findViewById(R.id.ivback);
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        int categoryId = getIntent().getIntExtra("CATEGORY_ID", 0);
        String name = getIntent().getStringExtra("CATEGORY_NAME");
        this.recyclerView = findViewById(R.id.rvColorScreens);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        // Id 12 is the final else branch: the middle test reads "not 12", so any id other than 11
        // or 12 takes the category path.
        if (categoryId == 11) {
            this.urls.clear();
            this.urls = loadUrlsFromAsset("wallpaper.json");
            this.recyclerView.setAdapter(new WallpaperAdapter());
        } else if (categoryId != 12) {
            // Every other id, including the default 0 when the extra is absent, is passed to
            // forSection.
            this.colorScreenCategory = ColorScreenCategory.forSection(categoryId);
            this.recyclerView.setAdapter(new ColorScreenAdapter(this.colorScreenCategory, this));
        } else {
            this.urls.clear();
            this.urls = loadUrlsFromAsset("videos.json");
            this.recyclerView.setAdapter(new WallpaperAdapter());
        }
        this.titleText = findViewById(R.id.tvtitle);
        this.titleText.setText(name);
    }

    /**
     * Parses the asset as one JSON array and collects each element's url field. optString yields
     * an empty string for an element with no url, so the list keeps one entry per element. On a
     * parse error the entries gathered so far are returned, so a bad file gives a shorter or empty
     * list instead of an exception.
     */
    private ArrayList<String> loadUrlsFromAsset(String assetName) {
        ArrayList<String> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(BackgroundResources.readAsset(this, assetName));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String url = object.optString("url");
                result.add(url);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Fills native_container with entry 0 of the ad manager's native arrays before the list is
        // set up.
        AdManager.getInstance(this).showNative((ViewGroup) findViewById(R.id.native_container), AdManager.nativeAdUnitIds[0], AdManager.nativeAdKeys[0], AdManager.nativeAdSizes[0]);
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like back, and the event still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
        public class WallpaperViewHolder extends RecyclerView.ViewHolder {
            private final ImageView image;

            public WallpaperViewHolder(View itemView) {
                super(itemView);
                this.image = itemView.findViewById(R.id.imageView);
            }
        }

        public WallpaperAdapter() {
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = GalleryActivity.this.getLayoutInflater().inflate(R.layout.row_item_color_screen, parent, false);
            return new WallpaperViewHolder(view);
        }

        @Override
        public void onBindViewHolder(WallpaperViewHolder holder, final int position) {
            // Each cell passes its URL from urls to Glide unchanged.
            Glide.with(GalleryActivity.this).load(GalleryActivity.this.urls.get(position)).into(holder.image);
            // The position is captured at bind time, so a cell rebound to a new position gets a
            // new listener.
            holder.itemView.setOnClickListener(view -> openWallpaper(position, view));
        }

        private void openWallpaper(int position, View v) {
            Intent intent = new Intent(GalleryActivity.this, DisplayScreenPagerActivity.class);
            // Both -1 values select the single-URL mode of DisplayScreenPagerActivity, which then
            // reads extra_url.
            intent.putExtra("extra_section", -1);
            intent.putExtra("extra_position", -1);
            intent.putExtra("extra_url", GalleryActivity.this.urls.get(position));
            GalleryActivity.this.startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return GalleryActivity.this.urls.size();
        }
    }

    public class ColorScreenAdapter extends RecyclerView.Adapter<ColorScreenAdapter.ColorScreenViewHolder> {
        private final ColorScreenCategory category;
        private final Context context;

        ColorScreenAdapter(ColorScreenCategory category, Context context) {
            this.category = category;
            this.context = context;
        }

        @Override
        public ColorScreenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorScreenViewHolder(LayoutInflater.from(this.context).inflate(R.layout.row_item_color_screen, parent, false), this.context);
        }

        @Override
        public void onBindViewHolder(ColorScreenViewHolder holder, int position) {
            this.category.getItem(position);
            // Section and position are stored in the holder so that the click listener, set once
            // in the constructor, opens the right page after the holder is recycled.
            holder.bind(this.category.getSectionId(), position);
            // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk, so
            // thumbnails can be served from disk when scrolled back into view.
            Glide.with(this.context).load(MediaPaths.thumbnailUrl(this.category.getName(position))).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        }

        @Override
        public int getItemCount() {
            return this.category.size();
        }

        public class ColorScreenViewHolder extends RecyclerView.ViewHolder {
            private final Context context;

            private final ImageView image;
            private int position;
            private int section;

            ColorScreenViewHolder(View itemView, Context context) {
                super(itemView);
                this.context = context;
                this.image = itemView.findViewById(R.id.imageView);
                // Attached once per holder. It reads section and position at click time, and bind
                // keeps those values current.
                itemView.setOnClickListener(view -> onItemClicked(view));
            }

            private void onItemClicked(View view) {
                openScreen(view);
            }

            public void openScreen(View v) {

                // Uses the context handed to the adapter, which is GalleryActivity itself, so the
                // pager opens in the same task.
                Intent intent = new Intent(this.context, DisplayScreenPagerActivity.class);
                intent.putExtra("extra_section", this.section);
                intent.putExtra("extra_position", this.position);
                this.context.startActivity(intent);
            }

            public void bind(int section, int position) {
                this.section = section;
                this.position = position;
            }
        }
    }
}
