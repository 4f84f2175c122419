/*
 * Two shared schedulers decide which thread a runnable runs on; callers get one from mainThread()
 * or io() and pass it runnables.
 */
package com.chinamobile.mcloud.common.module.permissioncompat;

import android.os.Handler;
import android.os.Looper;

/**
 * Where a permission request's result is delivered: on the main thread, or on a worker thread.
 */
public abstract class PermissionSchedulers {

    abstract void schedule(Runnable runnable);

    private static final PermissionSchedulers MAIN = new PermissionSchedulers() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        void schedule(Runnable runnable) {
            // Already on the main thread, the runnable runs at once in the caller's frame; from
            // any other thread it is queued on the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                handler.post(runnable);
            }
        }
    };

    private static final PermissionSchedulers IO = new PermissionSchedulers() {
        @Override
        void schedule(Runnable runnable) {
            // Each runnable gets its own new thread, so there is no pooling and no ordering
            // between calls.
            new Thread(runnable, "permission").start();
        }
    };

    public static PermissionSchedulers mainThread() {
        return MAIN;
    }

    public static PermissionSchedulers io() {
        return IO;
    }
}
