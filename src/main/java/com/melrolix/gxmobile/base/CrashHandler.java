/*
 * Records each uncaught exception in a file under files/crash, then passes the same exception on
 * to whatever default handler was installed before. init stores the application context and puts
 * the single shared instance in place as the process-wide default handler. From then on, an
 * uncaught exception from any thread lands in uncaughtException.
 */
package com.melrolix.gxmobile.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理: writes an uncaught exception with the device and app version to a log file in the
 * app's private files ("crash/"), then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * the saved context and previous handler.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Guards against a repeated init. Without this check, the second call would save this
        // object as the previous handler, and uncaughtException would call itself until the stack
        // overflowed.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Any failure while writing, even an Error, is only logged, so the exception still
            // reaches the previous handler below.
            saveCrashLog(thread, ex);
        } catch (Throwable e) {
            Log.e(TAG, "crash log not saved", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) throws IOException {
        StringWriter trace = new StringWriter();
        PrintWriter printer = new PrintWriter(trace);
        ex.printStackTrace(printer);
        printer.flush();
        // Names have one-second resolution, so two crashes in the same second get the same file
        // name and the second FileWriter truncates the first file; Locale.US keeps the digits
        // ASCII.
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.w(TAG, "no version name", e);
        }
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileWriter writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
        try {
            writer.write("time=" + time + "\n");
            writer.write("version=" + versionName + "\n");
            writer.write("model=" + Build.MODEL + "\n");
            writer.write("brand=" + Build.BRAND + "\n");
            writer.write("sdk=" + Build.VERSION.SDK_INT + "\n");
            writer.write("thread=" + thread.getName() + "\n");
            writer.write(trace.toString());
        } finally {
            writer.close();
        }
        Log.e(TAG, "uncaught exception saved", ex);
    }
}
