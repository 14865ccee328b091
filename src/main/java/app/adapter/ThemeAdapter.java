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
 * One row per entry in themeColors, with a check mark on the stored selection.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    BackgroundSettings preferences;
    int[] themeColors;
    private final Context context;

    public ThemeAdapter(Context context, int[] themeColors) {
        this.context = context;
        this.themeColors = themeColors;
        this.preferences = BackgroundSettings.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return this.themeColors.length;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder themeViewHolder, int i) {
        Glide.with(this.context).load(this.themeColors[i]).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(themeViewHolder.photoImage);
        // The selected theme is stored as an index into themeColors, so the array order must stay
        // the same for the mark to land on the right row.
        if (this.preferences.getThemeIndex() == i) {
            themeViewHolder.checkImage.setVisibility(View.VISIBLE);
        } else {
            themeViewHolder.checkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mybthemes_item, viewGroup, false));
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
