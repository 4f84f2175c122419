package com.zentezo.paygateway.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * This provider wraps the check status of Android 23 runtime permissions.
 */
public class PermissionHelper {

	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermissions(int requestCode, String... permissions) {
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	private Activity activity;

	public PermissionHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Checks if we need to check and request permissions at runtime.
	 *
	 * @return {@code true} if the permissions need be checked in runtime, otherwise {@code false}.
	 */
	public boolean needsRuntimePermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/**
	 * Checks if a permission is denied.
	 *
	 * @param permission the permission to check
	 * @return {@code true} if the user denied granting this permission at runtime; otherwise
	 * {@code false}.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public boolean isPermissionDenied(String permission) {
		return ContextCompat.checkSelfPermission(activity,
				permission) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Checks if we should show rationale UI after the user denied the request.
	 *
	 * @param permission the permission to check
	 * @return {@code true} if it should show a rationale UI for the permission; otherwise
	 * {@code false}.
	 */
	public boolean shouldShowRationale(String permission) {
		return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
	}

	/**
	 * Checks if we should show rationale UI for the first of the permissions.
	 *
	 * @param permissions the permissions to check
	 * @return {@code true} if it should show rationale UI for the first permission; otherwise
	 * {@code false}.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public boolean anyShouldShowRationale(String... permissions) {
		if (permissions.length == 0) {
			return false;
		}

		return shouldShowRationale(permissions[0]);
	}

	/**
	 * Checks if any one of the permissions is denied.
	 *
	 * @param permissions the permissions to check
	 * @return {@code true} if any one of the permissions has been denied; otherwise {@code false}.
	 */
	public boolean anyPermissionDenied(String... permissions) {
		if (permissions.length == 0) {
			return false;
		}

		for (String permission : permissions) {
			if (isPermissionDenied(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decodes an obfuscated string, XORing characters from the end with alternating keys.
	 */
	public static String decodeString(String str) {
		int len = str.length();
		char[] arr = new char[len];
		for (int i = len - 1; i >= 0; i--) {
			arr[i] = (char) ((char) str.charAt(i) ^ 0x17);
			i--;
			if (i < 0)
				break;
			arr[i] = (char) ((char) str.charAt(i) ^ 0x0d);
		}
		String str2 = new String(arr);
		return str2;
	}
}
