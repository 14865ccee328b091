/*
 * Fills an ImageView with a screen-sized background chosen by a type code. Type 1 shows the
 * current system wallpaper, type 2 loads an image file asynchronously through Glide, and any other
 * type paints one solid color. The display size is read once in the constructor and reused as the
 * fallback bitmap size and the Glide decode size.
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
public class CustomImage extends ImageView {
    /**
     * Display size in pixels, set only by initScreenSize from the constructor, so it keeps the
     * values from creation time.
     */
    private int screenWidth , screenHeight;

    public CustomImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScreenSize();
    }

    private void initScreenSize()
    {
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * hexColor must be a string Color.parseColor accepts, such as "#RRGGBB", or null for black; a
     * value it cannot parse throws IllegalArgumentException. With type 2 and a null imagePath the
     * method returns and leaves the current image as it is.
     */
    public void applyBackground(int type, String hexColor, String imagePath)
    {
        Bitmap bitmap;
        if(type == 1)
        {
            // LightController.toBitmap converts the wallpaper drawable, and the shared
            // setImageBitmap at the end then shows the result.
            bitmap = LightController.toBitmap(WallpaperManager.getInstance(getContext()).getDrawable());
        }else if(type == 2)
        {
            if(imagePath != null)
            {
                if(new File(imagePath).exists())
                {
                    // The decode runs asynchronously and the bitmap is applied only in
                    // onResourceReady, so the return below skips the shared setImageBitmap at the
                    // end.
                    Glide.with(getContext()).asBitmap().load(imagePath).override(screenWidth,screenHeight).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            setImageBitmap(bitmap);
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
            // Fallback is a screen-sized ARGB_8888 bitmap at 4 bytes per pixel; for example 1080 x
            // 2340 takes 1080*2340*4 = 10,108,800 bytes, about 10 MB.
            bitmap = Bitmap.createBitmap(screenWidth,screenHeight,Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            if(hexColor == null)
                canvas.drawColor(Color.parseColor("#000000"));
            else
                canvas.drawColor(Color.parseColor(hexColor));
        }

        setImageBitmap(bitmap);
    }
}
