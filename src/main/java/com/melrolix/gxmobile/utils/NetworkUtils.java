package com.melrolix.gxmobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state, and the prompt shown when the app needs a network it lacks.
 */
public class NetworkUtils {

	public interface NetworkChangeCallback {
		void onNetworkChanged();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Tells the user the network is off: "设置" opens the network settings, "重试" runs the
	 * callback (which checks again).
	 */
	public void showNetworkRequiredDialog(final Activity activity, final NetworkChangeCallback callback) {
		new AlertDialog.Builder(activity)
				.setTitle("网络不可用")
				.setMessage("当前网络不可用，请检查网络设置")
				.setCancelable(false)
				.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.onNetworkChanged();
					}
				})
				.setNegativeButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.show();
	}

	public void showNetworkSettingsPrompt(Activity activity, NetworkChangeCallback callback) {
		showNetworkRequiredDialog(activity, callback);
	}
}
