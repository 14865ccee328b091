package com.dalratec.photocallerscreepro.utility;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dalratec.photocallerscreepro.Activity.DialpadWidgetActivity;
import com.dalratec.photocallerscreepro.R;

/**
 * Home-screen widget whose text view opens DialpadWidgetActivity when tapped.
 */
public class DialpadWidget extends AppWidgetProvider {

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Intent intent = new Intent(context, DialpadWidgetActivity.class);

        // Request code 0 and an identical intent make every widget instance share one
        // PendingIntent, so all instances open the same screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        // Get the layout for the App Widget and attach an on-click listener
        // to the widget's text view
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_dialpad);
        views.setOnClickPendingIntent(R.id.appwidget_text, pendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Rebuilds each widget id passed in. An empty array updates nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created

    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

}
