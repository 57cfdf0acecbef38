package com.selladex.assemble.schedule;

/**
 * A task that ScheduleManager runs at a fixed rate on its timer thread.
 */
public abstract class CommonTask {

    volatile boolean running;

    protected abstract void doTask();

    public boolean isRunning() {
        return running;
    }
}
