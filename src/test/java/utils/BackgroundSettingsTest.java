package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundSettingsTest {

    @Test
    public void freshInstallDefaultsParseAndIndexTheStyles() {
        BackgroundSettings settings = BackgroundSettings.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", settings.getPhotoPath());
        assertEquals("", settings.getFontName());
        assertEquals(-1, Integer.parseInt(settings.getSelectedPhoto()));
        assertEquals(0, Integer.parseInt(settings.getTransparencyProgress()));
        assertEquals(0f, Float.parseFloat(settings.getTransparency()), 0f);
        assertTrue(BackgroundResources.keyBackgrounds.length >= 10);
        assertEquals(BackgroundResources.keyBackgrounds.length, BackgroundResources.callBackgrounds.length);
        assertEquals(BackgroundResources.keyBackgrounds.length, BackgroundResources.themes.length);
    }

    @Test
    public void eachSettingIsOneValueUnderAllItsNames() {
        BackgroundSettings writer = BackgroundSettings.getInstance(RuntimeEnvironment.getApplication());
        writer.saveTheme(9);
        writer.setBackgroundPath("/x/bg.png");
        BackgroundSettings reader = BackgroundSettings.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(9, reader.getThemeIndex());
        assertEquals(9, reader.getKeypadStyle());
        assertEquals(9, reader.getImageIndex());
        assertEquals(9, reader.getIconStyle());
        assertEquals(9, reader.getBackgroundIndex());
        assertEquals("/x/bg.png", reader.getPhotoPath());
        assertEquals("/x/bg.png", reader.getBackgroundPath());
    }

    @Test
    public void eachSavedPictureGetsItsOwnFile() {
        BackgroundSettings.getInstance(RuntimeEnvironment.getApplication());
        String first = BackgroundResources.saveBitmap(Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888));
        String second = BackgroundResources.saveBitmap(Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));
        assertNotEquals(first, second);
        assertEquals(8, BackgroundResources.loadBitmap(first).getWidth());
        assertEquals("", BackgroundResources.readAsset(RuntimeEnvironment.getApplication(), "missing.json"));
    }
}
