package com.melrolix.gxmobile.utils;

import android.os.Build;

/**
 * The device facts the app reports to its server.
 */
public class DeviceInfo {

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSdkVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
}
