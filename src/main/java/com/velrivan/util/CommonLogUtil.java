/*
 * Forwards error messages to Android's Log.e under the caller's tag.
 */
package com.velrivan.util;

import android.util.Log;

/**
 * 日志工具
 */
public class CommonLogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
