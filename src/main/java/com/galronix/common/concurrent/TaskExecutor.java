/*
 * Hands background work to one shared thread pool that lives for the whole process.
 */
package com.galronix.common.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a shared background pool.
 */
public final class TaskExecutor {

    /**
     * A cached pool starts threads as needed and reuses idle ones, so tasks are never queued
     * behind a fixed thread count.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private TaskExecutor() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
