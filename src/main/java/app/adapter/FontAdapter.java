/*
 * Lists the fonts bundled under the assets fonts folder, draws each row in its own typeface, and
 * puts a check mark on the row whose index matches the font stored in BackgroundSettings.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.R;

import utils.BackgroundSettings;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
    String[] fontNames;
    BackgroundSettings preferences;
    private final Context context;

    public FontAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
        this.preferences = BackgroundSettings.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return this.fontNames.length;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        try {
            // The typeface is built from the asset on every bind. If the file is missing or
            // unreadable, the exception is printed and the row keeps whatever typeface its
            // recycled view had.
            holder.fontNameText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/" + this.fontNames[position]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored font is an index into fontNames, so the check lands on the right row only
        // while the array keeps the same order.
        if (this.preferences.getSelectedFont() == position) {
            holder.checkImage.setVisibility(View.VISIBLE);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.myfont_item, parent, false));
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkImage;
        TextView fontNameText;

        public FontViewHolder(View view) {
            super(view);
            this.fontNameText = view.findViewById(R.id.tvfont);
            this.checkImage = view.findViewById(R.id.check_img);
        }
    }
}
