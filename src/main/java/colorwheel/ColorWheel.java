/*
 * Custom square view holding an array of hues, the selected colour and an optional listener.
 * setColors replaces the hues and resets the selection. onDraw lays the swatches clockwise from
 * the top on a ring at 75% of the radius, with the selected colour in a grey-rimmed centre disc. A
 * finger lifted anywhere in the view is mapped by angle to the nearest swatch, which is stored,
 * redrawn and sent to the listener.
 */
package colorwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring of colour swatches around a disc that shows the chosen colour. Touching the ring picks
 * the swatch nearest to the touch's angle.
 */
public class ColorWheel extends View {
    public enum WheelType { CIRCLE }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Integer[] colors = new Integer[0];
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorWheel(Context context) {
        super(context);
    }

    /**
     * Spreads density hues evenly around the ring, the first (red) at the top.
     */
    public void setColors(int density, int initialColor) {
        colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            // Example: density 12 gives hues 0, 30, up to 330 degrees at full saturation and
            // value, so i = 3 is hue 90.
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        selectedColor = initialColor;
        invalidate();
    }

    public Integer[] getColors() {
        return colors;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 240 dp, passed through resolveSize against the width spec. The height
        // spec is not consulted, so the view stays square.
        int size = resolveSize((int) (240 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        for (int i = 0; i < colors.length; i++) {
            // Subtracting pi/2 puts index 0 at twelve o'clock. Screen y grows downward, so
            // increasing indexes run clockwise.
            double angle = 2 * Math.PI * i / colors.length - Math.PI / 2;
            paint.setColor(colors[i]);
            canvas.drawCircle(cx + (float) Math.cos(angle) * r * 0.75f, cy + (float) Math.sin(angle) * r * 0.75f, r * 0.15f, paint);
        }
        // The grey disc at 0.37r is drawn before the selected colour's disc at 0.35r, leaving a
        // thin grey rim around the choice.
        paint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, r * 0.37f, paint);
        paint.setColor(selectedColor);
        canvas.drawCircle(cx, cy, r * 0.35f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP picks a colour. Returning true for every event, ACTION_DOWN included,
        // keeps the later events of the gesture coming here. With no colours nothing is picked,
        // which also avoids a modulo by zero.
        if (event.getAction() != MotionEvent.ACTION_UP || colors.length == 0) return true;
        // atan2 measures from three o'clock, and adding pi/2 makes twelve o'clock zero, matching
        // onDraw. The sum ranges from -pi/2 to 3pi/2, so negative values are wrapped below.
        double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f) + Math.PI / 2;
        if (angle < 0) angle += 2 * Math.PI;
        // Rounding picks the nearest swatch, and the modulo folds a near-full turn back to index
        // 0. Example with 12 colours: a touch straight left of centre gives pi + pi/2 = 3pi/2, a
        // fraction of 0.75, and 0.75 * 12 = 9, which is hue 270, drawn at the left.
        selectedColor = colors[(int) Math.round(angle / (2 * Math.PI) * colors.length) % colors.length];
        invalidate();
        if (listener != null) listener.onColorSelected(selectedColor);
        return true;
    }
}
