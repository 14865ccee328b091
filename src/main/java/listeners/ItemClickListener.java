/*
 * Callback that reports a tapped item by its integer position.
 */
package listeners;

public interface ItemClickListener {
    void onItemClick(int position);
}
