/*
 * Holds the same wallpaper, image or solid-color background logic as CustomImage, in an ImageView
 * whose measured height is derived from its width for a tall portrait shape. applyBackground
 * chooses a source by type code and sets the resulting bitmap. onMeasure then sizes the view.
 */
package com.dalratec.photocallerscreepro.EdgeLight.views;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import controller.LightController;

import com.bumptech.glide.Glide;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class RadioImageView extends ImageView {
    /**
     * Display size in pixels, read once when the view is constructed.
     */
    private int screenWidth , screenHeight;

    public RadioImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScreenSize();
    }

    private void initScreenSize()
    {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A hexColor that Color.parseColor rejects throws IllegalArgumentException, and null means
     * black. With type 2 and a null imagePath the method returns without touching the image.
     */
    public void applyBackground(int type, String hexColor, String imagePath)
    {
        Bitmap bitmap;
        if(type == 1)
        {
            bitmap = LightController.toBitmap(WallpaperManager.getInstance(getContext()).getDrawable());
        }else if(type == 2)
        {
            if(imagePath != null)
            {
                if(new File(imagePath).exists())
                {
                    // The bitmap is set asynchronously in the callback, and the return below
                    // prevents the shared setImageBitmap from running.
                    Glide.with(getContext()).asBitmap().load(imagePath).override(screenWidth,screenHeight).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            RadioImageView.this.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                    return;
                }
            }
            else
                return;
            // Missing image file: fall back to a plain color fill
            bitmap = Bitmap.createBitmap(screenWidth,screenHeight,Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            if(hexColor == null)
                canvas.drawColor(Color.parseColor("#000000"));
            else
                canvas.drawColor(Color.parseColor(hexColor));

        }else
        {
            // Solid-color fallback sized to the display, 4 bytes per pixel in ARGB_8888.
            bitmap = Bitmap.createBitmap(screenWidth,screenHeight,Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            if(hexColor == null)
                canvas.drawColor(Color.parseColor("#000000"));
            else
                canvas.drawColor(Color.parseColor(hexColor));
        }

        setImageBitmap(bitmap);
    }

    // Height follows the width in a 9:16 portrait ratio
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure runs first for ImageView's own measuring, and its result is then
        // replaced. The width is the widthMeasureSpec int as passed in, and the height is that
        // value times 16 over 9 with integer division; for example 900*16/9 = 1600.
        setMeasuredDimension(widthMeasureSpec,  (widthMeasureSpec*16) / 9);
    }
}
