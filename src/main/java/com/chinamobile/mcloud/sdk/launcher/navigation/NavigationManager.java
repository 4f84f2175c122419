/*
 * Turns home-screen actions into activity launches, using the Context given at construction. The
 * activity page opens in a web activity with a filled-in URL, and the other four actions delegate
 * to modules obtained from ModuleDispatcher.
 */
package com.chinamobile.mcloud.sdk.launcher.navigation;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.mcloud.common.R;
import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.chinamobile.mcloud.common.website.RegisterWebActivity;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;

public class NavigationManager {

	private final String TAG = "NavigationManager";

	private Context context;

	/**
	 * The context is kept for the object's lifetime and is used for every launch and resource
	 * lookup.
	 */
	public NavigationManager(Context context) {
		this.context = context;
	}

	public void openActivities() {
		Logger.i(TAG, "toActivities");
		Intent intent = new Intent(context, RegisterWebActivity.class);
		intent.putExtra("data_title", context.getResources().getString(R.string.mcloud_sdk_common_text_active));
		String url = "http://activity.example:7070/portal/activity/index.jsp?token=#rcsToken#&account=#account#&source=#source#&mcmm_index=#mcmm_index#";
		// Placeholders are replaced one at a time. The account and the token are substituted only
		// when McsConfig returns a non-null value; otherwise their #...# markers stay in the URL
		// as written.
		url = url.replace("#source#", "android");
		if(null != McsConfig.get("user_account")){
			url = url.replace("#account#", McsConfig.get("user_account"));
		}
		if(null != McsConfig.get("user_token")){
			url = url.replace("#rcsToken#", McsConfig.get("user_token"));
		}
		url = url.replace("#mcmm_index#", "1");
		intent.putExtra("data_url", url);
		intent.putExtra("data_lock", true);
		context.startActivity(intent);
	}

	public void openTransferManager() {
		Logger.i(TAG, "toTransferTaskManager");
		ModuleDispatcher.requestTransferContact().startTransferActivity(context);
	}

	public void openAlbumBackup() {
		Logger.i(TAG, "toAlbumBackup");
		ModuleDispatcher.requestModuleAlbum().startAlbumBackupActivity(context);
	}

	public void openSmsBackup() {
		Logger.i(TAG, "toSMSBackup");
		ModuleDispatcher.requestModuleSMS().startSMSBackupActivity(context);
	}

	public void openContactBackup() {
		Logger.i(TAG, "toContactBackup");
		ModuleDispatcher.requestModuleContact().startContactBackupActivity(context);
	}

}
