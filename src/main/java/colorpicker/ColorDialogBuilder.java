/*
 * Fluent builder that pairs an AlertDialog.Builder with one ColorWheel created for the same
 * context. Setters only store values or forward them. build() fills the wheel with density hues
 * and the initial colour, then sets the wheel as the dialog's view. The positive button's lambda
 * keeps a reference to that same wheel, so it reports whatever the wheel holds when the button is
 * pressed.
 */
package colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import colorwheel.ColorWheel;

/**
 * Builds a dialog holding a ColorWheel of density colours; the positive button receives the
 * colour picked last (the initial colour when none was picked) and all the wheel's colours.
 */
public class ColorDialogBuilder {
    public interface ColorPickerClickListener {
        void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
    }

    private final AlertDialog.Builder builder;
    private final ColorWheel wheel;
    private int initialColor;
    /**
     * Twelve hues unless setDensity is called. The value is read only in build(), and a density of
     * 0 leaves the wheel empty.
     */
    private int density = 12;

    private ColorDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        wheel = new ColorWheel(context);
    }

    public static ColorDialogBuilder create(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder setInitialColor(int color) {
        initialColor = color;
        return this;
    }

    /**
     * CIRCLE is the only wheel there is.
     */
    public ColorDialogBuilder setWheelType(ColorWheel.WheelType type) {
        return this;
    }

    public ColorDialogBuilder setDensity(int density) {
        this.density = density;
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorWheel.OnColorSelectedListener listener) {
        wheel.setOnColorSelectedListener(listener);
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        // The wheel is queried at click time, not at build time, so a colour picked while the
        // dialog is open is the one reported.
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(dialog, wheel.getSelectedColor(), wheel.getColors()));
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        // Colours are generated here rather than in the setters, so setDensity and setInitialColor
        // may be called in any order. Without setInitialColor, the selected colour starts as 0.
        wheel.setColors(density, initialColor);
        builder.setView(wheel);
        return builder.create();
    }
}
