/*
 * Holds the context given to init(), preferring its application context; getContext() returns null
 * before init() is called.
 */
package com.huawei.mcs.base;

import android.content.Context;

/**
 * The application the SDK runs in.
 */
public final class McsRuntime {
    private static Context context;

    private McsRuntime() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
