/*
 * Error logging; String.valueOf turns a null message into "null".
 */
package com.chinamobile.mcloud.common.util.log;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
