/*
 * Declares one dismiss operation for objects that can be closed.
 */
package app.ui.dialog;

public interface Dismissible {
    void dismiss();
}
