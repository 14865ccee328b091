/*
 * Draws an animated light around the view's border. A ProgressPathRenderer paints each frame and
 * the view asks for a redraw every 30 ms. A LightController, built with that same renderer and the
 * display size, takes config strings for colors, notch, hole, infility, border and shape. The set
 * methods mostly pass values straight into the renderer. Pattern tiles come from bundled
 * drawables, from no bitmap for a plain line, or from an emoji image in the app assets that Glide
 * loads asynchronously from a list built at construction.
 */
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

public class EdgeLightView extends View {
    /**
     * Public and handed to the controller; onDraw and onLayout skip their work when it is null, so
     * nulling it also stops the redraw loop.
     */
    public ProgressPathRenderer renderer;
    private LightController controller;

    /**
     * Asset URIs for each file under assets/emoji, in the order AssetManager.list returns them;
     * emoji shape names select an entry by index.
     */
    private ArrayList<String> emojiPaths;

    public EdgeLightView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initRenderer();
    }

    /**
     * emojiPaths is filled before the controller is created. The controller gets the full display
     * size, while the renderer gets the view's real size later in onLayout.
     */
    private void initRenderer()
    {
        renderer = new ProgressPathRenderer(getContext());
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;

        loadEmojiList();
        controller = new LightController(renderer , getContext() , w , h);
    }

    public void setCorners(int top , int bottom)
    {
        renderer.setStrokeOffset(top , bottom);
    }

    public void loadColors(String config)
    {
        controller.loadColors(config);
    }

    public void setColors(int[] colors)
    {
        renderer.setColors(colors);
    }

    /**
     * Resets colors, speed, corner offset and stroke width, then picks a tile; setLightPreset
     * changes only the tile. A null shape makes the String switch throw NullPointerException.
     */
    public void setPattern(int speed , int size , int corner , int[] colors , String shape)
    {
       renderer.setColors(colors);
       renderer.setRotationSpeed(speed);
       // A single corner is used for top and bottom, while setCorners takes them separately.
       renderer.setStrokeOffset(corner , corner);
       renderer.setStrokeWidth(size);

       Bitmap bitmap;
       switch (shape)
       {
           // Named shapes decode a bundled drawable on the calling thread and pass it to the
           // renderer together with the shape name.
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
                   // The characters after the first five give the index; for example "abcde12"
                   // gives substring(5) "12", so emojiPaths.get(12) is loaded. A shape shorter
                   // than five characters, a non-numeric suffix or an out-of-range index throws
                   // inside the try and is swallowed, which leaves the old tile. The tile changes
                   // only when Glide delivers the bitmap.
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

    public void loadNotch(String config)
    {
        controller.loadNotch(config);
    }

    /**
     * Passes hole geometry straight to renderer.setShape.
     */
    public void setHole(String shape , int x , int y , int radiusX , int radiusY , int corner)
    {
        renderer.setShape(shape , x , y , radiusX , radiusY , corner);
    }

    public void loadHole(String config)
    {
        controller.loadHole(config);
    }

    /**
     * Passes wave shape and size straight to renderer.setWaveSettings.
     */
    public void setInfility(String shape , int width , int height , int radiusTop , int radiusBottom)
    {
        renderer.setWaveSettings(shape , width , height , radiusTop , radiusBottom);
    }

    public void loadInfility(String config)
    {
        controller.loadInfility(config);
    }

    /**
     * Passes notch values straight to renderer.setWaveParams; loadNotch sends a config string to
     * the controller instead.
     */
    public void setNotch(boolean enabled, int top, int bottom, int height, int radiusTop, int radiusBottom)
    {
        renderer.setWaveParams(enabled , top, bottom, height, radiusTop, radiusBottom);
    }

    /**
     * setCustomColor, setCustomImage and setCustomShape all forward to the same
     * controller.loadBorder call.
     */
    public void setCustomColor(String config)
    {
        controller.loadBorder(config);
    }

    public void setRotationSpeed(int speed)
    {
        renderer.setRotationSpeed(speed);
    }

    public void setCustomImage(String config)
    {
        controller.loadBorder(config);
    }

    public void setStrokeWidth(int size)
    {
        renderer.setStrokeWidth(size);
    }

    public void setCustomShape(String config)
    {
        controller.loadBorder(config);
    }


    /**
     * Each frame draws and then schedules the next invalidate 30 ms later, so the animation keeps
     * running at up to about 33 frames per second while renderer is non-null.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(renderer != null)
        {
            renderer.draw(canvas);
            postInvalidateDelayed(30);
        }
    }

    /**
     * Gives the renderer the laid-out view size, which can differ from the display size the
     * controller got, then forces a redraw.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(renderer != null)
        {
            renderer.setSize(getWidth() , getHeight());
            invalidate();
        }
    }

    /**
     * Swaps only the tile and keeps colors, speed, offsets and width. Its shape rules match
     * setPattern: bundled drawables, null for "line", and an async emoji load whose errors are
     * swallowed.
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
            e.printStackTrace();
        }
    }

    public void loadShape(String config) {
        controller.loadShape(config);
    }
}
