/*
 * Shows a full-screen, translucent overlay window that holds an EdgeLightView and keeps that view
 * in step with the shared WallpaperActions.config. onCreate builds and adds the overlay. Each
 * onStartCommand registers a fresh ControlReceiver and then does one of two things: for the stop
 * action it shuts the service down, and otherwise it reloads every part of the view, resizes the
 * window from the intent's extras and runs in the foreground with a notification. Later broadcasts
 * on WallpaperActions.controlAction reload only the parts named by their "ControlWindow" extra.
 * The notification's Stop button sends the stop action back to this service.
 */
package com.dalratec.photocallerscreepro.EdgeLight.windowmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dalratec.photocallerscreepro.EdgeLight.activities.ThemesActivity;
import com.dalratec.photocallerscreepro.EdgeLight.views.EdgeLightView;
import com.dalratec.photocallerscreepro.R;

import utils.PrefsHelper;
import utils.WallpaperActions;

public class MyWallpaperWindowMService extends Service {

    /**
     * Assigned only in setupWindow after the overlay is added, so every reload path relies on
     * onCreate having run first.
     */
    public EdgeLightView edgeLightView;
    private WindowManager windowManager;
    /**
     * Root of the overlay; the window manager holds it from addView until onDestroy removes it.
     */
    private View overlayView;
    /**
     * Null until the first onStartCommand, and replaced on every later start.
     */
    private ControlReceiver controlReceiver;
    /**
     * One params object is kept so that size changes and configuration changes re-apply the same
     * window settings.
     */
    private WindowManager.LayoutParams layoutParams;
    int windowType;

    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the stored params after a rotation or similar change, so a MATCH_PARENT size
        // refits the new screen.
        windowManager.updateViewLayout(overlayView, layoutParams);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setupWindow();
    }

    private void setupWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PrefsHelper.load(PrefsHelper.overlayPref, getBaseContext());
        PrefsHelper.load(PrefsHelper.edgeLightPref, getBaseContext());

        // Inflated with no parent because the window manager becomes its parent in addView.
        overlayView = LayoutInflater.from(this).inflate(R.layout.layout_windowmananger, null);

        // From Android O, overlays drawn over other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable and not touchable, so keys and touches reach the apps underneath;
        // FLAG_LAYOUT_IN_SCREEN lets the window cover the whole display.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                flags,
                PixelFormat.TRANSLUCENT
        );


        // The immersive-sticky and fullscreen layout flags ask the system to keep the overlay
        // drawn edge to edge.
        overlayView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
        windowManager.addView(overlayView, layoutParams);
        edgeLightView = overlayView.findViewById(R.id.edvLightColorWindow);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        windowManager.removeView(overlayView);
        unregisterReceiver(controlReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start replaces the receiver, so the previous one is unregistered first.
        if (controlReceiver != null) unregisterReceiver(controlReceiver);
        controlReceiver = new ControlReceiver();
        IntentFilter intentFilter = new IntentFilter(WallpaperActions.controlAction);
        registerReceiver(controlReceiver, intentFilter);
        // A null intent (the sticky restart) or a missing action only re-registers the receiver
        // and leaves the view unchanged.
        if (intent != null && intent.getAction() != null) {
            // This action arrives from the notification's Stop button.
            if ("test.action.stop".equals(intent.getAction())) {
                stopForeground(true);
                stopSelf();
            } else {
                // Any other action reloads all eight aspects of the view from the shared config.
                edgeLightView.loadShape(WallpaperActions.config);
                edgeLightView.loadColors(WallpaperActions.config);
                edgeLightView.loadHole(WallpaperActions.config);
                edgeLightView.loadInfility(WallpaperActions.config);
                edgeLightView.loadNotch(WallpaperActions.config);
                edgeLightView.setCustomImage(WallpaperActions.config);
                edgeLightView.setCustomShape(WallpaperActions.config);
                edgeLightView.setCustomColor(WallpaperActions.config);
                // Both sizes default to MATCH_PARENT; for example, width 540 with no height extra
                // gives a window 540 px wide and full height.
                layoutParams.width = intent.getIntExtra("width", WindowManager.LayoutParams.MATCH_PARENT);
                layoutParams.height = intent.getIntExtra("height", WindowManager.LayoutParams.MATCH_PARENT);
                windowManager.updateViewLayout(overlayView, layoutParams);
                // A fixed id means repeated starts replace the same notification instead of adding
                // new ones.
                startForeground(8466503, buildNotification());
            }
        }
        // After the process is killed, the system restarts the service with a null intent, which
        // skips the reload above.
        return START_STICKY;
    }

    private Notification buildNotification() {
        // The channel is created only when it does not yet exist, so repeated builds reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel("foreground_channel_id") == null) {
            CharSequence name = getString(R.string.text_name_notification);
            NotificationChannel channel = new NotificationChannel("foreground_channel_id", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
        // Tapping the custom view opens ThemesActivity in a fresh task, because NEW_TASK together
        // with CLEAR_TASK drops any old task.
        Intent notificationIntent = new Intent(this, ThemesActivity.class);
        notificationIntent.setAction("test.action.main");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntent = new Intent(this, MyWallpaperWindowMService.class);
        stopIntent.setAction("test.action.stop");
        // Routes the Stop action back into onStartCommand with the stop action set.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews collapsedView = new RemoteViews(getPackageName(),
                R.layout.layout_notification_service);

        collapsedView.setOnClickPendingIntent(R.id.lnOverlayWindow, pendingIntent);

        NotificationCompat.Builder builder;

        // From Android O a builder needs the channel id; older versions use the plain constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "foreground_channel_id");
        } else {
            builder = new NotificationCompat.Builder(this);
        }
        builder.setCustomContentView(collapsedView)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .addAction(R.mipmap.ic_launcher, "Stop", stopPendingIntent)
                .setContentIntent(pendingIntent);

        // Priority applies only before Android O; from O on, the channel's importance decides.
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        return builder.build();
    }

    /**
     * Inner class, so it reaches the service's edgeLightView directly.
     */
    public class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WallpaperActions.controlAction)) {
                String part = intent.getStringExtra("ControlWindow");
                // A broadcast with no "ControlWindow" extra changes nothing, not even the shape.
                if (part != null) {
                    // The default branch runs for any value other than the three names, and it
                    // reloads every part except the shape.
                    switch (part) {
                        default:
                            edgeLightView.loadColors(WallpaperActions.config);
                            edgeLightView.setCustomImage(WallpaperActions.config);
                            edgeLightView.setCustomShape(WallpaperActions.config);
                            edgeLightView.setCustomColor(WallpaperActions.config);
                            edgeLightView.loadHole(WallpaperActions.config);
                            edgeLightView.loadInfility(WallpaperActions.config);
                            edgeLightView.loadNotch(WallpaperActions.config);
                            break;
                        case "Color":
                            edgeLightView.loadColors(WallpaperActions.config);
                            break;
                        case "Notch":
                            edgeLightView.loadHole(WallpaperActions.config);
                            edgeLightView.loadInfility(WallpaperActions.config);
                            edgeLightView.loadNotch(WallpaperActions.config);
                            break;
                        case "Border":
                            edgeLightView.setCustomImage(WallpaperActions.config);
                            edgeLightView.setCustomShape(WallpaperActions.config);
                            edgeLightView.setCustomColor(WallpaperActions.config);
                            break;
                    }
                    // The shape reloads after every branch; for example, "Color" runs loadColors
                    // and then loadShape.
                    edgeLightView.loadShape(WallpaperActions.config);
                }
            }
        }
    }

}
