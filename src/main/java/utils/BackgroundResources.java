package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalratec.photocallerscreepro.R;

import models.BackgroundItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Pictures and files of the keypad's look. A button style is one index into keyBackgrounds,
 * callBackgrounds and themes, so the three arrays have the same length.
 */
public class BackgroundResources {
    public static final int[] keyBackgrounds = {R.drawable.key_style_0, R.drawable.key_style_1, R.drawable.key_style_2, R.drawable.key_style_3, R.drawable.key_style_4,
            R.drawable.key_style_5, R.drawable.key_style_6, R.drawable.key_style_7, R.drawable.key_style_8, R.drawable.key_style_9};
    public static final int[] keyImageResources = keyBackgrounds;
    public static final int[] buttonImages = keyBackgrounds;
    public static final int[] callBackgrounds = {R.drawable.call_style_0, R.drawable.call_style_1, R.drawable.call_style_2, R.drawable.call_style_3, R.drawable.call_style_4,
            R.drawable.call_style_5, R.drawable.call_style_6, R.drawable.call_style_7, R.drawable.call_style_8, R.drawable.call_style_9};
    public static final int[] themes = {R.drawable.theme_style_0, R.drawable.theme_style_1, R.drawable.theme_style_2, R.drawable.theme_style_3, R.drawable.theme_style_4,
            R.drawable.theme_style_5, R.drawable.theme_style_6, R.drawable.theme_style_7, R.drawable.theme_style_8, R.drawable.theme_style_9};
    // The files in assets/fonts.
    public static final String[] fontFiles = {"Arvo-Regular.ttf", "CarroisGothicSC-Regular.ttf", "ComingSoon.ttf"};

    // The background grid: first the gallery tile, then the built-in pictures.
    public static final ArrayList<BackgroundItem> items = new ArrayList<>();
    // The grid position of the built-in background being cropped, as text.
    public static String selectedIndex = "";
    // The picture handed to the crop screen.
    public static Bitmap image;
    static File folder;

    static {
        int[] pictures = {R.drawable.background_gallery, R.drawable.background_1, R.drawable.background_2, R.drawable.background_3};
        for (int picture : pictures) {
            items.add(new BackgroundItem("android.resource://com.dalratec.photocallerscreepro/" + picture, picture));
        }
    }

    public static ArrayList<BackgroundItem> getBackgrounds() {
        return items;
    }

    // Null when the file is gone.
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the picture as a new PNG in the app's files folder and returns its path, so a
     * preview never overwrites the saved background.
     */
    public static String saveBitmap(Bitmap bitmap) {
        try {
            File file = File.createTempFile("background_", ".png", folder);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
