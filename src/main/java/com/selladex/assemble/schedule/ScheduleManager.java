/*
 * Keeps one instance whose handler thread runs every scheduled task; each post carries its task as
 * the token, so stopSchedule drops all of that task's runs at once.
 */
package com.selladex.assemble.schedule;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

/**
 * Runs CommonTasks at a fixed rate on one timer thread.
 */
public class ScheduleManager {

    private static ScheduleManager sInst;

    private final Handler mHandler;

    private ScheduleManager() {
        HandlerThread thread = new HandlerThread("ScheduleManager");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized ScheduleManager getInst() {
        if (sInst == null) {
            sInst = new ScheduleManager();
        }
        return sInst;
    }

    /**
     * Runs task.doTask() after delayMs, then every periodMs, until stopSchedule.
     */
    public void startSchedule(final CommonTask task, long delayMs, final long periodMs) {
        // Stopping first keeps a restarted task from running on two chains at once.
        stopSchedule(task);
        task.running = true;
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // The flag ends a run that was already dequeued when stopSchedule came from
                // another thread.
                if (task.running) {
                    // Reposting before doTask spaces runs start to start: delay 0 and period 1000
                    // run near 0, 1000 and 2000 ms of uptime.
                    mHandler.postAtTime(this, task, SystemClock.uptimeMillis() + periodMs);
                    task.doTask();
                }
            }
        }, task, SystemClock.uptimeMillis() + delayMs);
    }

    public void stopSchedule(CommonTask task) {
        if (task != null) {
            task.running = false;
            mHandler.removeCallbacksAndMessages(task);
        }
    }
}
