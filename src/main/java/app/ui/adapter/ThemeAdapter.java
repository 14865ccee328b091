/*
 * Lists themes as thumbnail edge-lighting previews drawn over each theme's background, with a use
 * button and an edit button per row. Entries are stored as Objects and cast to Theme when bound. A
 * use tap passes its position to the listener, and the row equal to selectedPosition, set by the
 * owner, shows the in-use label. An edit tap opens MainSettingActivity with the theme and sets the
 * TO_SETTING preference. Both setters refresh the whole list.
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

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemClickListener listener;
    public Context context;
    private List<Object> themes;
    /**
     * NO_POSITION never equals a bound position, so every row starts in the use-now state.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ThemeAdapter(List<Object> themes, Context context, ItemClickListener listener) {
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
        final ThemeViewHolder itemThemeViewHolder;

        // View type 1 is not bound as a theme row
        if (getItemViewType(position) != 1) {
            itemThemeViewHolder = (ThemeViewHolder) holder;
            // An entry that is not a Theme makes this cast throw ClassCastException.
            final Theme theme = (Theme) themes.get(position);
            // Dimensions are divided by 4 to fit the full-screen theme into the thumbnail; a hole
            // x of 40 becomes 10. The pattern radii and colours are passed unscaled.
            itemThemeViewHolder.edgeLightView.setPattern(theme.getSpeed(), theme.getSize() / 4, theme.getCornerTop(), theme.getColors(), theme.getShape());
            itemThemeViewHolder.edgeLightView.setHole(theme.getHoleShape(), theme.getHoleX() / 4, theme.getHoleY() / 4, theme.getHoleRadiusX() / 4, theme.getHoleRadiusY() / 4, theme.getHoleCorner() / 4);
            itemThemeViewHolder.edgeLightView.setInfility(theme.getInfilityShape(), theme.getInfilityWidth() / 4, theme.getInfilityHeight() / 4, theme.getInfilityRadiusTop() / 4, theme.getInfilityRadiusBottom() / 4);
            itemThemeViewHolder.edgeLightView.setNotch(theme.isNotchCheck(), theme.getNotchTop() / 4, theme.getNotchBottom() / 4, theme.getNotchHeight() / 4, theme.getNotchRadiusTop() / 4, theme.getNotchRadiusBottom() / 4);
            itemThemeViewHolder.background.applyBackground(theme.getCheckBackground(), theme.getColorBg(), theme.getLinkBg());
            // The selected row shows the in-use text on green; all others are explicitly reset to
            // use-now on red, so recycled holders do not keep an old highlight.
            if (selectedPosition == position) {
                itemThemeViewHolder.useButton.setText(R.string.txt_using);
                itemThemeViewHolder.useButton.setBackgroundResource(R.drawable.bg_green_radius_20);

            } else {
                itemThemeViewHolder.useButton.setText(R.string.txt_use_now);
                itemThemeViewHolder.useButton.setBackgroundResource(R.drawable.bg_red_radius_20);
            }

            // The lambdas close over the theme and position of this bind; notifyDataSetChanged in
            // the setters rebinds them.
            itemThemeViewHolder.editButton.setOnClickListener(view -> openThemeSettings(theme, view));
            itemThemeViewHolder.useButton.setOnClickListener(view -> onItemClicked(position, view));
        }
    }

    /**
     * Sends the theme as a Serializable in a Bundle stored under "bundle", with the extra "active"
     * set to "update" beside it.
     */
    private void openThemeSettings(Theme theme, View view) {
        Intent intent = new Intent(context, MainSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("theme", theme);
        intent.putExtra("bundle", bundle);
        intent.putExtra("active", "update");
        context.startActivity(intent);
        // Each edit launch from this list writes true to the TO_SETTING preference.
        PrefsHelper.putBoolean(PrefsHelper.TO_SETTING, true, context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        new ProgressDialog(context);
        // All rows inflate item_theme, whatever viewType is passed.
        return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is what clears the in-use state from the row that held it before.
        notifyDataSetChanged();
    }

    public void setThemes(List<Object> themes) {
        this.themes = themes;
        // Swaps in the new list by reference; the current selectedPosition is kept as is.
        notifyDataSetChanged();
    }

    /**
     * Looks up the preview, background, use and edit views by id once per inflated row.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public TextView useButton;
        public EdgeLightView edgeLightView;
        public RadioImageView background;
        public ImageView editButton;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            edgeLightView = itemView.findViewById(R.id.itemThemeEdlighting);
            useButton = itemView.findViewById(R.id.txtItemUse);
            background = itemView.findViewById(R.id.imgBackground);
            itemView.findViewById(R.id.cardView);
            editButton = itemView.findViewById(R.id.imgEditTheme);
        }
    }
}
