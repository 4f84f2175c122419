/*
 * Static helpers that read the device brand, model, OS version, device id and network state. Each
 * catches its own exceptions and returns a fallback instead of throwing: an empty string, 0 or
 * false. The id and connectivity methods look up system services through the supplied Context.
 */
package com.melrolix.library.jsinterface.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DeviceUtils {

	private static final String LOG = "DeviceUtils";

	/*
	 * 
	 * @return 返回如HUAWEI、HTC之类的品牌名称
	 */
	public static String getDeviceBrand() {
		String deviceBrand = "";
		try
		{
			deviceBrand = Build.MANUFACTURER;
			// A null manufacturer falls through to the empty-string return, so callers never
			// receive null.
			if (deviceBrand != null)
			{
				return deviceBrand;
			}
		}
		catch (Exception e)
		{
			Log.e(LOG, "取设备品牌异常(类：DeviceUtils>>方法：getDeviceBrand),异常信息:" + e.getMessage());
			
		}

		return "";
	}

	/*
	 * 返回设备型号，例如HUAWEI-M860
	 */
	public static String getDeviceModel() {
		String deviceModel = "";
		try
		{
			deviceModel = Build.MODEL;
			if (deviceModel != null)
			{
				return deviceModel;
			}
		}
		catch (Exception e)
		{
			Log.e(LOG, "取设备型号异常(类：DeviceUtils>>方法：getDeviceModel),异常信息:" + e.getMessage());
			
		}

		return "";
	}

	/*
	 * 返回设备操作系统版本号，例如1.6、2.2
	 */
	public static String getDeviceOSVersion() {

		String deviceOSVersion = "";
		try
		{
			// The release string is returned without a null check; the empty default survives only
			// when reading it throws.
			deviceOSVersion = android.os.Build.VERSION.RELEASE;

		}
		catch (Exception e)
		{
			Log.e(LOG, "取设备操作系统版本号异常(类：DeviceUtils>>方法：getDeviceOSVersion),异常信息:" + e.getMessage());
			
		}

		return deviceOSVersion;
	}
	/**
	 * 
	 * @description 设备操作系统版本码 integer
	 */
	public static int getDeviceOSVersionCode() {
		int version = 0; 
		try
		{
			version = android.os.Build.VERSION.SDK_INT;

		}
		catch (Exception e)
		{
			Log.e(LOG, "取设备操作系统版本号异常(类：DeviceUtils>>方法：getDeviceOSVersionCode),异常信息:" + e.getMessage());
			
		}

		return version;
	} 

	public static String getDeviceID(Context context) {

		try
		{
			// getDeviceId throws a SecurityException without phone-state permission; both that and
			// a null id produce an empty string.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceID = tm.getDeviceId();
			if (deviceID != null)
			{
				return deviceID;
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isConnected(Context context) {

		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// With no active network, info is null and the result is false; otherwise the active
			// network's own connected state is returned.
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			if (info != null)
			{
				return info.isConnected();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * wifi：true，其他：false
	 */
	public static boolean isWIFI(Context context) {

		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();

			// true only for an active, connected network of type TYPE_WIFI; mobile data or no
			// network give false.
			if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
