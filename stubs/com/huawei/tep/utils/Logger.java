package com.huawei.tep.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stands in for the vendor's logging utility {@code com.huawei.tep.utils.Logger} (not served by any
 * registry): writes to logcat at or above the level set by {@link #initLogger}, and, when asked,
 * also appends each line to a log file.
 */
public final class Logger {
    private static int level = Log.VERBOSE;
    private static boolean toFile;
    private static String filePath;

    private Logger() {
    }

    /** level: the lowest android.util.Log priority written; writeFile: also append to path. */
    public static synchronized void initLogger(int minLevel, boolean writeFile, String path) {
        level = minLevel;
        toFile = writeFile && path != null;
        filePath = path;
    }

    public static void d(String msg) {
        log(Log.DEBUG, "Logger", msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        log(Log.DEBUG, tag, msg, t);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        log(Log.WARN, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable t) {
        log(Log.ERROR, tag, t == null ? null : t.getMessage(), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }

    private static void log(int priority, String tag, String msg, Throwable t) {
        if (priority < level) {
            return;
        }
        String text = String.valueOf(msg) + (t == null ? "" : "\n" + Log.getStackTraceString(t));
        Log.println(priority, tag, text);
        if (toFile) {
            append(priority, tag, text);
        }
    }

    private static synchronized void append(int priority, String tag, String text) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (Writer w = new FileWriter(file, true); PrintWriter out = new PrintWriter(w)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            out.println(time + " " + "VVDIWEA".charAt(Math.min(priority, 6)) + "/" + tag + ": " + text);
        } catch (IOException ignored) {
            // a log line that cannot be written is dropped
        }
    }
}
