/*
 * Small helpers: toasts routed through ToastUtil, a date formatter, the screen size and a log line
 * naming the current thread.
 */
package com.chinamobile.mcloud.common.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    public static void toast(Context context, String text) {
        ToastUtil.showDefaultToast(context, text);
    }

    public static void toast(Context context, int resId) {
        ToastUtil.showDefaultToast(context, resId);
    }

    /**
     * The date part only, e.g. "2024-05-01".
     */
    public static String formatDateOnly(long time) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; the day follows the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * {width, height} of the activity's display in pixels.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the object in place, and the result is returned as {widthPixels,
        // heightPixels}.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static void printThread(String tag) {
        // The tag and the thread name are joined with no separator.
        Log.d("Util", tag + Thread.currentThread().getName());
    }
}
