package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The keypad's look, one stored value per setting. Some screens read a value under a name of
 * their own, so a few getters below return the same value.
 */
public class BackgroundSettings {
    private final SharedPreferences preferences;

    private BackgroundSettings(Context context) {
        preferences = context.getSharedPreferences("keypad_settings", Context.MODE_PRIVATE);
    }

    public static BackgroundSettings getInstance(Context context) {
        // saveBitmap writes into the app's files folder.
        BackgroundResources.folder = context.getFilesDir();
        return new BackgroundSettings(context);
    }

    // Background photo: the path of the saved picture, "" for none.
    public void setBackgroundPath(String path) {
        preferences.edit().putString("background_path", path).apply();
    }

    public String getBackgroundPath() {
        return preferences.getString("background_path", "");
    }

    public String getPhotoPath() {
        return getBackgroundPath();
    }

    // Built-in background tile, a position in the grid as text; "-1" marks none.
    public void setBackgroundIndex(String index) {
        preferences.edit().putString("background_index", index).apply();
    }

    public String getSelectedPhoto() {
        return preferences.getString("background_index", "-1");
    }

    // Button style: an index into the key, call-button and thumbnail arrays.
    public void saveTheme(int theme) {
        preferences.edit().putInt("theme", theme).apply();
    }

    public int getThemeIndex() {
        return preferences.getInt("theme", 0);
    }

    public int getKeypadStyle() {
        return getThemeIndex();
    }

    public int getImageIndex() {
        return getThemeIndex();
    }

    public int getIconStyle() {
        return getThemeIndex();
    }

    // Colour of the overlay laid over the photo.
    public void setTransparencyColor(int color) {
        preferences.edit().putInt("transparency_color", color).apply();
    }

    public int getBackgroundColor() {
        return preferences.getInt("transparency_color", Color.BLACK);
    }

    // Alpha of that overlay, a float from 0 to 1 as text.
    public void setTransparencyValue(String value) {
        preferences.edit().putString("transparency_value", value).apply();
    }

    public String getTransparency() {
        return preferences.getString("transparency_value", "0.0");
    }

    // Position of the transparency bar, an int as text.
    public void setTransparencyProgress(String progress) {
        preferences.edit().putString("transparency_progress", progress).apply();
    }

    public String getTransparencyProgress() {
        return preferences.getString("transparency_progress", "0");
    }

    public void setFontColor(int color) {
        preferences.edit().putInt("font_color", color).apply();
    }

    public int getTextColor() {
        return preferences.getInt("font_color", Color.WHITE);
    }

    // Font file in assets/fonts, "" for the default typeface.
    public void setFontFileName(String name) {
        preferences.edit().putString("font_file_name", name).apply();
    }

    public String getFontName() {
        return preferences.getString("font_file_name", "");
    }

    // Index of that font in BackgroundResources.fontFiles; -1 marks none.
    public void setFontIndex(int index) {
        preferences.edit().putInt("font_index", index).apply();
    }

    public int getSelectedFont() {
        return preferences.getInt("font_index", -1);
    }

    public void setTouchSoundEnabled(boolean enabled) {
        preferences.edit().putBoolean("touch_sound", enabled).apply();
    }

    public boolean isSoundEnabled() {
        return preferences.getBoolean("touch_sound", true);
    }
}
