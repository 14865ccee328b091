package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalratec.photocallerscreepro.R;

import utils.BackgroundSettings;

/**
 * One row per entry in themeImages, with a check mark on the stored selection.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    BackgroundSettings preferences;
    int[] themeImages;
    private final Context context;

    public ThemeAdapter(Context context, int[] themeImages) {
        this.context = context;
        this.themeImages = themeImages;
        this.preferences = BackgroundSettings.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return this.themeImages.length;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        Glide.with(this.context).load(this.themeImages[position]).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.photoImage);
        // The selected theme is stored as an index into themeImages, so the array order must stay
        // the same for the mark to land on the right row.
        if (this.preferences.getThemeIndex() == position) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mybthemes_item, parent, false));
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkImage;
        public ImageView photoImage;

        public ThemeViewHolder(View view) {
            super(view);
            this.photoImage = view.findViewById(R.id.photo_img);
            this.checkImage = view.findViewById(R.id.check_img);
        }
    }
}
