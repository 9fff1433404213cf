/*
 * Runs SDK background work on one shared pool of ten scheduled threads. execute always delays a
 * task by 100 ms, while schedule can also run it at once.
 */
package com.prilania.cysdk.http;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static ScheduledExecutorService executor = Executors.newScheduledThreadPool(10);

    public static void schedule(Runnable runnable, boolean delay) {
        if (delay) {
            executor.schedule(runnable, 100, TimeUnit.MILLISECONDS);
        } else {
            executor.execute(runnable);
        }
    }

    public static void execute(Runnable runnable) {
        schedule(runnable, true);
    }

}
