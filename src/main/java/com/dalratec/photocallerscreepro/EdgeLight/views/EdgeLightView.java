package com.dalratec.photocallerscreepro.EdgeLight.views;

import app.progress.ProgressPathRenderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import controller.LightController;

import com.bumptech.glide.Glide;
import com.dalratec.photocallerscreepro.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Animated edge-light view. Settings go either straight to the renderer or through the controller.
 * The controller is built with the screen size, while the renderer gets the view's own size on
 * layout.
 */
public class EdgeLightView extends View {
    public ProgressPathRenderer renderer;
    private LightController controller;

    private ArrayList<String> emojiPaths;

    public EdgeLightView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initRenderer();
    }

    private void initRenderer()
    {
        renderer = new ProgressPathRenderer(getContext());
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;

        // Emoji paths are listed before any setter can run, so the default shape branch always has
        // a list to index, possibly an empty one.
        loadEmojiList();
        controller = new LightController(renderer , getContext() , w , h);
    }

    public void setGridSize(int width , int height)
    {
        renderer.setStrokeOffset(width , height);
    }

    public void setColor(String pattern)
    {
        controller.setColor(pattern);
    }

    public void setColors(int[] colors)
    {
        renderer.setColors(colors);
    }

    /**
     * Applies colors, grid and stroke, then picks a tile by shape name. Built-in shapes decode a
     * new bitmap on every call, and "line" passes null for no tile.
     */
    public void setPattern(int density , int thickness , int gridSize , int[] colors , String shape)
    {
       renderer.setColors(colors);
       renderer.setRotationSpeed(density);
       // A single gridSize is used for both axes, while setGridSize takes them separately.
       renderer.setStrokeOffset(gridSize , gridSize);
       renderer.setStrokeWidth(thickness);

       Bitmap bitmap;
       // A null shape throws NullPointerException at the switch, outside the guarded default
       // branch.
       switch (shape)
       {
           case "heart":
               bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.heart_100px);
               renderer.setTile(shape , bitmap);
               break;
           case "sun":
               bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.sun_100);
               renderer.setTile(shape , bitmap);
               break;
           case "moon":
               bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.moon_100);
               renderer.setTile(shape , bitmap);
               break;
           case "snow":
               bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.snow_100);
               renderer.setTile(shape , bitmap);
               break;
           case "pine":
               bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.pine_100);
               renderer.setTile(shape , bitmap);
               break;
           case "dot":
               bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.dots);
               renderer.setTile(shape , bitmap);
               break;
           case "line":
               renderer.setTile(shape , null);
               break;
           default:
               // Other shapes carry an emoji asset index after a five-character prefix
               try {
                   // For example, a shape whose characters after the first five are "12" loads
                   // emojiPaths.get(12). Short names, non-numbers and out-of-range indices throw
                   // inside the try and leave the tile as it was. The tile changes only when Glide
                   // calls back.
                   Glide.with(getContext()).asBitmap().load(emojiPaths.get(Integer.parseInt(shape.substring(5)))).into(new CustomTarget<Bitmap>() {
                       @Override
                       public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                           EdgeLightView.this.renderer.setTile(shape , bitmap);
                       }

                       @Override
                       public void onLoadCleared(Drawable placeholder) {

                       }
                   });
               }catch (Exception e)
               {

               }
       }
    }

    public void setTexture(String pattern)
    {
        controller.setTexture(pattern);
    }

    public void addLight(String pattern , int alpha , int clockwise , int rimSize , int variability , int speed)
    {
        renderer.setShape(pattern , alpha , clockwise , rimSize , variability , speed);
    }

    public void setSource(String pattern)
    {
        controller.setSource(pattern);
    }

    public void addEffect(String pattern , int alpha , int density , int speed , int opacity)
    {
        renderer.setWaveSettings(pattern , alpha , density , speed , opacity);
    }

    public void setBorder(String pattern)
    {
        controller.setBorder(pattern);
    }

    public void setEdgeLight(boolean perimeterType, int width, int height, int left, int top, int right)
    {
        renderer.setWaveParams(perimeterType , width, height, left, top, right);
    }

    /**
     * setCustomColor, setCustomImage and setCustomShape all forward to the same
     * controller.setCustom call.
     */
    public void setCustomColor(String pattern)
    {
        controller.setCustom(pattern);
    }

    public void setDensity(int percent)
    {
        renderer.setRotationSpeed(percent);
    }

    public void setCustomImage(String pattern)
    {
        controller.setCustom(pattern);
    }

    public void setThickness(int percent)
    {
        renderer.setStrokeWidth(percent);
    }

    public void setCustomShape(String pattern)
    {
        controller.setCustom(pattern);
    }


    @Override
    public void onDraw(Canvas canvas) {
        if(renderer != null)
        {
            renderer.draw(canvas);
            // Schedules the next frame about 30 ms later, so the view redraws at roughly 33 frames
            // per second for as long as it keeps being drawn.
            postInvalidateDelayed(30);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(renderer != null)
        {
            // The renderer works in the view's size, which can differ from the screen size given
            // to the controller.
            renderer.setSize(getWidth() , getHeight());
            invalidate();
        }
    }

    /**
     * Same tile selection as setPattern, but colors, grid and stroke settings are left untouched.
     */
    public void setLightPreset(String shape)
    {
        Bitmap bitmap;
        switch (shape)
        {
            case "heart":
                bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.heart_100px);
                renderer.setTile(shape , bitmap);
                break;
            case "sun":
                bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.sun_100);
                renderer.setTile(shape , bitmap);
                break;
            case "moon":
                bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.moon_100);
                renderer.setTile(shape , bitmap);
                break;
            case "snow":
                bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.snow_100);
                renderer.setTile(shape , bitmap);
                break;
            case "pine":
                bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.pine_100);
                renderer.setTile(shape , bitmap);
                break;
            case "dot":
                bitmap = BitmapFactory.decodeResource(getContext().getResources() , R.drawable.dots);
                renderer.setTile(shape , bitmap);
                break;
            case "line":
                renderer.setTile(shape , null);
                break;
            default:
                try {
                    // Same emoji index rule and silent failure as in setPattern.
                    Glide.with(getContext()).asBitmap().load(emojiPaths.get(Integer.parseInt(shape.substring(5)))).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            EdgeLightView.this.renderer.setTile(shape , bitmap);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
                }catch (Exception e)
                {

                }
        }
    }

    public void loadEmojiList()
    {
        emojiPaths = new ArrayList<>();
        try {
            for (String name : getContext().getAssets().list("emoji")) {
                emojiPaths.add("file://"+ File.separator +"android_asset"+ File.separator+ "emoji" + File.separator + name);
            }
        } catch (IOException e) {
            // On IOException the list stays empty or partly filled, and emoji shapes then fail
            // silently.
            e.printStackTrace();
        }
    }

    public void setShape(String shape) {
        controller.setShape(shape);
    }
}
