package com.up.ads.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the SDK: one thread that runs its tasks in order, and a pool for tasks
 * that may run side by side.
 */
public class Helper {
    /**
     * Tasks on this thread run one at a time, in the order they were added.
     */
    private static final ExecutorService singleThread = Executors.newSingleThreadExecutor();
    /**
     * The cached pool starts a new thread whenever no idle thread is free, so these tasks never
     * wait for each other.
     */
    private static final ExecutorService workThreadPool = Executors.newCachedThreadPool();

    public static void addToSingleThread(Runnable runnable) {
        singleThread.execute(runnable);
    }

    public static void runInWorkThreadPool(Runnable runnable) {
        workThreadPool.execute(runnable);
    }
}
