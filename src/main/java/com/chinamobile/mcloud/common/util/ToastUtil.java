/*
 * Shows short toasts on the main looper, using the context stored by init() when the caller passes
 * none.
 */
package com.chinamobile.mcloud.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread whatever thread asks.
 */
public final class ToastUtil {
    private static Context appContext;

    private ToastUtil() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void showDefaultToast(Context context, int resId) {
        // With no caller context and no init() call, the toast is dropped silently.
        Context ctx = context != null ? context : appContext;
        if (ctx != null) {
            showDefaultToast(ctx, ctx.getString(resId));
        }
    }

    public static void showDefaultToast(Context context, final String text) {
        // Only the application context is captured by the posted runnable.
        final Context ctx = context != null ? context.getApplicationContext() : appContext;
        if (ctx == null || text == null) {
            return;
        }
        // The toast is always posted, even from the main thread, so it shows after the current
        // message finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
