/*
 * Shows a list of themes as scaled-down edge-lighting previews over each theme's background, each
 * row with a use button and an edit button. The list holds plain Objects, and each bound entry is
 * cast to Theme. The use button reports its position to the listener and shows the in-use state
 * only at selectedPosition, which the owner sets through setSelectedPosition. The edit button
 * starts MainSettingActivity with the theme and raises the TO_SETTING preference flag. setThemes
 * and setSelectedPosition both rebind every row.
 */
package app.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratec.photocallerscreepro.EdgeLight.activities.MainSettingActivity;
import com.dalratec.photocallerscreepro.EdgeLight.views.EdgeLightView;
import com.dalratec.photocallerscreepro.EdgeLight.views.RadioImageView;
import com.dalratec.photocallerscreepro.R;

import java.util.List;

import listeners.ItemClickListener;
import model.Theme;
import utils.PrefsHelper;

public class NewThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemClickListener listener;
    public Context context;
    private List<Object> themes;
    /**
     * Starts at NO_POSITION so no row shows the in-use label until a selection is set.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public NewThemeAdapter(List<Object> themes, Context context, ItemClickListener listener) {
        this.themes = themes;
        this.listener = listener;
        this.context = context;
    }

    private void onItemClicked(int position, View view) {
        this.listener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindTheme(holder, position);
    }

    private void bindTheme(RecyclerView.ViewHolder holder, final int position) {
        final NewThemeViewHolder itemThemeViewHolder;

        // View type 1 is not bound as a theme row
        if (getItemViewType(position) != 1) {
            itemThemeViewHolder = (NewThemeViewHolder) holder;
            // The entry at any bound position must be a Theme, or this cast throws
            // ClassCastException.
            final Theme theme = (Theme) themes.get(position);
            // Sizes, widths, radii and offsets are cut to a quarter so a full-screen theme fits
            // the small preview; a notch top of 40 draws as 10. The pattern radii and colours
            // pass through unscaled.
            itemThemeViewHolder.edgeLightView.setPattern(theme.getSpeed(), theme.getSize() / 4, theme.getCornerTop(), theme.getColors(), theme.getShape());
            itemThemeViewHolder.edgeLightView.setHole(theme.getHoleShape(), theme.getHoleX() / 4, theme.getHoleY() / 4, theme.getHoleRadiusX() / 4, theme.getHoleRadiusY() / 4, theme.getHoleCorner() / 4);
            itemThemeViewHolder.edgeLightView.setInfility(theme.getInfilityShape(), theme.getInfilityWidth() / 4, theme.getInfilityHeight() / 4, theme.getInfilityRadiusTop() / 4, theme.getInfilityRadiusBottom() / 4);
            itemThemeViewHolder.edgeLightView.setNotch(theme.isNotchCheck(), theme.getNotchTop() / 4, theme.getNotchBottom() / 4, theme.getNotchHeight() / 4, theme.getNotchRadiusTop() / 4, theme.getNotchRadiusBottom() / 4);
            itemThemeViewHolder.background.applyBackground(theme.getCheckBackground(), theme.getColorBg(), theme.getLinkBg());
            // Only the selected row gets the in-use text on the green drawable. Every other row is
            // reset to the use-now text on red, which also clears the look a recycled holder kept
            // from an earlier selected row.
            if (selectedPosition == position) {
                itemThemeViewHolder.useButton.setText(R.string.txt_using);
                itemThemeViewHolder.useButton.setBackgroundResource(R.drawable.bg_green_radius_20);

            } else {
                itemThemeViewHolder.useButton.setText(R.string.txt_use_now);
                itemThemeViewHolder.useButton.setBackgroundResource(R.drawable.bg_red_radius_20);
            }

            // Both listeners capture this bind's theme and position; the full rebinds from the
            // setters replace them when data or selection changes.
            itemThemeViewHolder.editButton.setOnClickListener(view -> openThemeSettings(theme, view));
            itemThemeViewHolder.useButton.setOnClickListener(view -> onItemClicked(position, view));
        }
    }

    /**
     * Packs the theme as a Serializable under "theme" inside a Bundle, puts that Bundle in the
     * intent as "bundle", and tags the intent with "active" set to "update".
     */
    private void openThemeSettings(Theme theme, View view) {
        Intent intent = new Intent(context, MainSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme", theme);
        intent.putExtra("bundle", bundle);
        intent.putExtra("active", "update");
        context.startActivity(intent);
        // The TO_SETTING preference is set to true each time the edit screen is opened from this
        // list.
        PrefsHelper.putBoolean(PrefsHelper.TO_SETTING, true, context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        new ProgressDialog(context);
        // Every row uses the new_item_theme layout whatever the viewType.
        return new NewThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_item_theme, parent, false));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row lets the previously selected row drop back to the use-now state.
        notifyDataSetChanged();
    }

    public void setThemes(List<Object> themes) {
        this.themes = themes;
        // The new list replaces the reference outright; selectedPosition is not adjusted to the
        // new contents.
        notifyDataSetChanged();
    }

    /**
     * Holds the preview, background, use and edit views found by id in the inflated row.
     */
    public class NewThemeViewHolder extends RecyclerView.ViewHolder {

        public TextView useButton;
        public EdgeLightView edgeLightView;
        public RadioImageView background;
        public ImageView editButton;

        public NewThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            edgeLightView = itemView.findViewById(R.id.itemThemeEdlighting);
            useButton = itemView.findViewById(R.id.txtItemUse);
            background = itemView.findViewById(R.id.imgBackground);
            itemView.findViewById(R.id.cardView);
            editButton = itemView.findViewById(R.id.imgEditTheme);
        }
    }
}
