/*
 * Started service that keeps bringing one task, named by the "task_id" extra, to the front. A
 * Handler reposts itself every 10 ms for a limited number of polls. Each start cancels the
 * previous handler's messages and begins a new count. From Android M it searches the app's own
 * tasks; before M it searches the five most recent running tasks, and only a task whose top
 * activity is InCallActivity is moved. onDestroy clears the pending messages and the handler,
 * which ends the loop.
 */
package com.dalratec.photocallerscreepro.utility;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dalratec.photocallerscreepro.Activity.InCallActivity;

import java.lang.ref.WeakReference;

public class ServiceKeepInApp extends Service {

    /**
     * -1 means no task was given; the handler then keeps waiting without counting polls.
     */
    public int taskId = -1;
    TaskHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent, so no polling starts.
        if (intent == null)
            return START_STICKY;

        taskId = intent.getIntExtra("task_id", -1);

        // Clears the old handler's queue so that only one loop runs; the new handler starts with
        // pollCount at 0.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new TaskHandler(this);
        handler.sendEmptyMessage(0);

        return START_STICKY;
    }

    // Repeatedly brings the task with the given id to the front.
    private class TaskHandler extends Handler {

        private Context context;

        /**
         * At 10 ms per poll, 5000 polls is at least 50 seconds of moving the task to the front.
         */
        private int pollCount = 0;

        TaskHandler(ServiceKeepInApp service) {
            new WeakReference<>(service);


            this.context = service;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // While no task id is set, this waits without raising pollCount; once onDestroy nulls
            // handler, the loop stops.
            if (taskId == -1 && handler != null) {
                sendEmptyMessageDelayed(0, 10);
                return;
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A task that throws IllegalArgumentException is logged and skipped, so the
                // remaining tasks are still checked.
                for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
                    try {
                        ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                        if (taskInfo.id == taskId)
                            task.moveToFront();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // Only the five most recent running tasks are searched.
                for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(5)) {

                    if (task.id == taskId
                            && task.topActivity.getClassName().equals(InCallActivity.class.getName())) {
                        activityManager.moveTaskToFront(task.id, 0);
                    }
                }
            }
            // check again after 10 ms, at most 5000 times
            if (handler != null && pollCount < 5000) {
                sendEmptyMessageDelayed(0, 10);
                pollCount++;

            }
        }
    }
}
