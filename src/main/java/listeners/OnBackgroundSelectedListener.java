package listeners;

/**
 * A tapped tile of the background grid, by its position.
 */
public interface OnBackgroundSelectedListener {
    void onBackgroundSelected(int position);
}
