/*
 * Opens the SDK home activity from any Context when the launcher module is asked to start.
 */
package com.chinamobile.mcloud.sdk.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.mcloud.common.dispatch.module.ModuleLauncherInterface;
import com.huawei.tep.utils.Logger;

public class ModuleLauncherInterfaceImpl implements ModuleLauncherInterface {

	private final String tag = "ModuleLauncherInterfaceImpl";

	public ModuleLauncherInterfaceImpl() {
	}

	@Override
	public void startLauncher(Context context) {
		Logger.i(tag, "startLauncher");
		Intent intent = new Intent(context, MCloudSDKLauncherActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because
		// there is no task to add the new activity to; an Activity caller keeps the launcher in
		// its own task.
		if (context instanceof Activity) {
			Logger.d("ModuleLauncherInterfaceImpl startLauncher from Activity");
		} else {
			Logger.d("ModuleLauncherInterfaceImpl startLauncher from other");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

}
