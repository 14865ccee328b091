/*
 * Robolectric test of the overlay service's whole life. It starts with the stored theme, redraws
 * on an editor broadcast, stops on its own stop action and leaves no receiver after destroy.
 * leftEdge lays the service's edgeLightView out at 200 by 400 and reads the pixel at (5, 200),
 * which falls on the left stroke.
 */
package com.dalratec.photocallerscreepro.EdgeLight.windowmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalratec.photocallerscreepro.EdgeLight.livewallpaper.MyWallpaperServiceTest.storeColor;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.WindowManager;

import com.dalratec.photocallerscreepro.EdgeLight.activities.ThemesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import utils.WallpaperActions;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperWindowMServiceTest {

    private static int leftEdge(MyWallpaperWindowMService service) {
        Bitmap bitmap = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
        // The overlay has no real window size here, so the view is laid out by hand before
        // drawing.
        service.edgeLightView.layout(0, 0, 200, 400);
        service.edgeLightView.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 200);
    }

    @Test
    public void startShowsTheStoredThemeInAForegroundOverlayThatRedrawsAndStops() {
        Context context = RuntimeEnvironment.getApplication();
        storeColor(context, "#00FF00");
        ServiceController<MyWallpaperWindowMService> controller = Robolectric.buildService(MyWallpaperWindowMService.class,
                new Intent(context, MyWallpaperWindowMService.class).setAction("test.action.start").putExtra("width", -1).putExtra("height", -1));
        MyWallpaperWindowMService service = controller.create().startCommand(0, 1).get();

        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.edgeLightView.getRootView().getLayoutParams();
        // FLAG_NOT_TOUCHABLE lets touches pass through the overlay to the apps beneath it.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        assertEquals(Color.GREEN, leftEdge(service));
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Tapping the notification opens ThemesActivity, and its first action sends the stop
        // action back to the service.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ThemesActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("test.action.stop", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());

        // The editor's colour redraw.
        storeColor(context, "#FF0000");
        // With ControlWindow set to Color, the service picks up the newly stored colour, so the
        // left edge turns from green to red.
        context.sendBroadcast(new Intent(WallpaperActions.ACTION_CONTROL_WINDOW).putExtra("ControlWindow", "Color"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, leftEdge(service));

        // The stop action arrives through the same controller as a second start command, startId
        // 2.
        controller.withIntent(new Intent(context, MyWallpaperWindowMService.class).setAction("test.action.stop")).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        // Two starts, yet destroying leaves no receiver behind.
        controller.destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(WallpaperActions.controlAction)));
    }
}
