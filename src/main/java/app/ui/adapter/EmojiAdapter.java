/*
 * Binds a list of image sources into square image cells, loading each with Glide, tinting it and
 * marking one selected position with a background. Taps report the cell's position to the
 * ItemClickListener. The owner then calls setSelectedPosition, and both setters rebind every cell
 * through notifyDataSetChanged.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalratec.photocallerscreepro.EdgeLight.views.SquareImageView;
import com.dalratec.photocallerscreepro.R;

import java.util.ArrayList;

import listeners.ItemClickListener;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

    /**
     * NO_POSITION is -1 and matches no bound position, so until a selection is set every cell
     * shows the unselected style.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    public ItemClickListener listener;
    private ArrayList<String> emojis;
    private final Context context;

    private void onItemClicked(int position, View view) {
        this.listener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        return emojis.size();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full rebind is needed because both the old and the new selected cell must redraw.
        notifyDataSetChanged();
    }

    public EmojiAdapter(ArrayList<String> emojis, Context context, ItemClickListener listener) {
        this.emojis = emojis;
        this.context = context;
        this.listener = listener;
    }

    public void setEmojis(ArrayList<String> emojis) {
        this.emojis = emojis;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull EmojiViewHolder holder, final int position) {
        Glide.with(context)
                .load(emojis.get(position)).into(holder.image);
        // White is applied to every cell first; the else branch overrides it, so only the selected
        // cell keeps the white tint.
        holder.image.setColorFilter(Color.WHITE);
        if (selectedPosition == position) {
            holder.image.setBackgroundResource(R.color.purple_200);
        } else {
            // Clearing with 0 removes a highlight left on a recycled holder that last showed the
            // selected cell.
            holder.image.setBackgroundResource(0);
            holder.image.setColorFilter(Color.parseColor("#f30f5c"));
        }

        // The position is captured at bind time; the full rebinds from the setters keep it
        // current.
        holder.image.setOnClickListener(view -> onItemClicked(position, view));
    }

    @NonNull
    @Override
    public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {

        public SquareImageView image;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgEmoji);
        }
    }
}
