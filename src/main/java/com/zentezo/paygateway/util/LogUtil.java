package com.zentezo.paygateway.util;

import android.util.Log;

/**
 * Log of the pay channels
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
