/*
 * A Builder collects the title, message, cancelability and two button specs. build() creates an
 * AppCompatDialog from the dialog_confirm layout, fills its views, and wires each button to its
 * listener with the matching DialogInterface constant. Listeners receive this wrapper as a
 * Dismissible, not the AppCompatDialog. show and dismiss forward to the wrapped dialog.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dalratec.photocallerscreepro.R;

import app.ui.dialog.Dismissible;

/**
 * A small confirm dialog: a title, a message and two buttons, each with a label, an icon and a
 * listener. A listener gets this dialog and DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE,
 * and dismisses the dialog itself if it should close.
 */
public class ConfirmDialog implements Dismissible {

    public interface OnClickListener {
        void onClick(Dismissible dialog, int which);
    }

    private final AppCompatDialog dialog;

    private ConfirmDialog(Builder builder) {
        dialog = new AppCompatDialog(builder.activity);
        dialog.setContentView(R.layout.dialog_confirm);
        // Defaults to true, so the back key closes the dialog unless setCancelable(false) was
        // called.
        dialog.setCancelable(builder.cancelable);
        ((TextView) dialog.findViewById(R.id.confirm_title)).setText(builder.title);
        ((TextView) dialog.findViewById(R.id.confirm_message)).setText(builder.message);
        setButton(R.id.confirm_positive, builder.positiveLabel, builder.positiveIcon, builder.positiveListener, DialogInterface.BUTTON_POSITIVE);
        setButton(R.id.confirm_negative, builder.negativeLabel, builder.negativeIcon, builder.negativeListener, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Runs for both buttons whether or not the builder set them. An icon of 0 sets no drawable, so
     * the default gives a text-only button.
     */
    private void setButton(int id, String label, int iconRes, OnClickListener listener, int which) {
        Button button = dialog.findViewById(id);
        button.setText(label);
        // The icon goes on the left edge, at its intrinsic size.
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // A click does not dismiss on its own. The listener gets this wrapper and the constant,
        // and decides whether to close.
        button.setOnClickListener(view -> listener.onClick(this, which));
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Setters only store values and return the builder. No view is touched until build(), so the
     * setters may be called in any order.
     */
    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private boolean cancelable = true;
        private String positiveLabel;
        private int positiveIcon;
        private OnClickListener positiveListener;
        private String negativeLabel;
        private int negativeIcon;
        private OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(String label, int iconRes, OnClickListener listener) {
            positiveLabel = label;
            positiveIcon = iconRes;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String label, int iconRes, OnClickListener listener) {
            negativeLabel = label;
            negativeIcon = iconRes;
            negativeListener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings.
         */
        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }
}
