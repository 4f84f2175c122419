package com.melrolix.gxmobile.utils;

import android.util.Log;

/**
 * The app's info log.
 */
public class Logger {

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}
}
