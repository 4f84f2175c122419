/*
 * Looks up the platform's TelephonyManager system service from the given context and returns it
 * cast.
 */
package com.cmcc.nqweather.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 电话服务
 */
public class TelephonyUtil
{
	public static TelephonyManager getTelephonyManager(Context context)
	{
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
