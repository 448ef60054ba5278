/*
 * Collects Runnables through addTask and silently drops null ones. The first call to start runs
 * them in registration order on the calling thread, and later calls do nothing. Both methods lock
 * the same object, so tasks may be added from another thread.
 */
package com.netease.nr.base.startup.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the tasks the application registers at start and runs them, in order and once per process, when the first
 * screen starts it.
 */
public class StartupTaskRunner {

    private final List<Runnable> tasks = new ArrayList<>();
    private boolean started;

    public synchronized void addTask(Runnable task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    public void start() {
        List<Runnable> toRun;
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
            // The copy is taken under the lock and run outside it, so a task that calls addTask
            // cannot disturb the loop; tasks added after this point never run.
            toRun = new ArrayList<>(tasks);
        }
        for (Runnable task : toRun) {
            task.run();
        }
    }
}
