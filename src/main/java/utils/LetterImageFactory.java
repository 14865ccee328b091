package utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * Round avatars that show one letter in white on a coloured disc.
 */
public class LetterImageFactory {
    private static final LetterImageFactory instance = new LetterImageFactory();

    public static LetterImageFactory getInstance() {
        return instance;
    }

    public Drawable createDrawable(final String letter, int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape()) {
            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                Rect bounds = getBounds();
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(bounds.height() / 2f);
                canvas.drawText(letter, bounds.centerX(), bounds.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
            }
        };
        drawable.getPaint().setColor(color);
        // ImageView draws nothing for a drawable without a size; it scales this one to the view.
        drawable.setIntrinsicWidth(96);
        drawable.setIntrinsicHeight(96);
        return drawable;
    }
}
