/*
 * Shows background photos loaded with Glide, marks the stored selection with a check, and reports
 * taps to a listener by row index. The selection is read from BackgroundSettings on each bind. The
 * mark therefore moves only when the stored value changes and the rows are rebound, which
 * clearSelection forces.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalratec.photocallerscreepro.R;

import listeners.OnBackgroundSelectedListener;
import models.BackgroundItem;
import utils.BackgroundSettings;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    ArrayList<BackgroundItem> photos = new ArrayList();
    BackgroundSettings preferences;
    private final Context context;
    OnBackgroundSelectedListener listener;

    public PhotoAdapter(Context context, ArrayList<BackgroundItem> photos, OnBackgroundSelectedListener listener) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
        this.preferences = BackgroundSettings.getInstance(context);
    }

    /**
     * Passes only the index, so the listener has to look the item up in the same list this adapter
     * holds.
     */
    private void onPhotoClick(int position, View view) {
        this.listener.onBackgroundSelected(position);
    }

    /**
     * Rebinds every row, so the check mark is back on the stored selection.
     */
    public void clearSelection() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.photos.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Memory and disk caching are both turned off, so the image is read from its path on every
        // bind. A file replaced at the same path shows its new contents.
        Glide.with(this.context).load(this.photos.get(position).getImagePath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.photoImage);
        // The stored selection is a string holding a row index. Integer.parseInt throws
        // NumberFormatException if it is not a whole number, and this check sits outside any try.
        if (Integer.parseInt(this.preferences.getSelectedPhoto()) == position) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
        // The position is captured at bind time, not looked up on click. The lint suppression
        // above covers this.
        holder.photoImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PhotoAdapter.this.onPhotoClick(position, v);
            }
        });
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mybackground_item, parent, false));
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkImage;
        public ImageView photoImage;

        public PhotoViewHolder(View view) {
            super(view);
            this.photoImage = view.findViewById(R.id.photo_img);
            this.checkImage = view.findViewById(R.id.check_img);
        }
    }
}
