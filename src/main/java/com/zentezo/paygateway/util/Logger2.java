/*
 * Static helpers pass each tag and message unchanged to android.util.Log at info, debug or error
 * level, and keep no state or filtering of their own.
 */
package com.zentezo.paygateway.util;

import android.util.Log;

/**
 * SDK log, written to logcat
 */
public class Logger2 {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * This overload passes the Throwable along, so logcat prints its stack trace after the
     * message.
     */
    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
