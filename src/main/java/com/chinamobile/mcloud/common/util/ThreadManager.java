package com.chinamobile.mcloud.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Worker threads of the SDK: a shared pool for independent jobs and one serial thread for jobs
 * that must run in order (the album database writes).
 */
public class ThreadManager {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor();

    private ThreadManager() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void executeInSingle(Runnable runnable) {
        SINGLE.execute(runnable);
    }

    public static <T> Future<T> executeFuture(Callable<T> callable) {
        return POOL.submit(callable);
    }
}
