/*
 * Writes a message to the Android log at debug level under the given tag.
 */
package com.cmcc.nqweather.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil
{
	public static void log(String tag, String msg)
	{
		Log.d(tag, msg);
	}
}
