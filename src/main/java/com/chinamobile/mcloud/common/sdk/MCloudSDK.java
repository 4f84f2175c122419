/*
 * Process-wide entry point for setting up the cloud SDK, signing users in and opening its
 * launcher. init checks its arguments, creates the MCSManager and the record package, sets the
 * disk channel and wakes the cloud service. login, loginSSO and launch throw until init has
 * finished. On a successful login the static phone number is cached, per-user preferences are
 * reset to the new account and the service is called again with it. logout clears that number and
 * the stored credentials.
 */
package com.chinamobile.mcloud.common.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.chinamobile.mcloud.common.record.core.RecordPackageUtils;
import com.chinamobile.mcloud.common.util.CallMCloudIntentHandle;
import com.chinamobile.mcloud.common.util.preference.Preferences;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.request.GetDiskInfo;
import com.huawei.tep.utils.Logger;

import java.io.File;

public class MCloudSDK {

	private static final String TAG = "MCloudSDK";

	private Context context;

	private String clientType;

	private String channel;

	private String versionCode;

	/**
	 * This field is static, so getPhoneNumber works without the instance. It is set when a login
	 * succeeds and nulled when a login fails or on logout.
	 */
	private static String phoneNumber;

	private MCSManager mcsManager;

	private boolean hasInit = false;

	public interface Callback {
		void onLoginResult(boolean isSuccess, String userName);
	}

	/**
	 * This is a field initializer, so the path is built before the constructor calls initLogger.
	 * The constructor itself runs on the first getInstance call, before init.
	 */
	private final String LOG_FILE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "/mCloudSDK"
			+ File.separator
			+ "Log"
			+ File.separator
			+ "Log.txt";

	public static MCloudSDK getInstance() {
		return SingletonHolder.instance;
	}

	private MCloudSDK() {
		initLogger();
	}

	public void init(Context context, String clientType, String channel,String cloudChannel, String versionCode) {
		Logger.i(TAG, "init");
		if (TextUtils.isEmpty(clientType)) {
			throw new RuntimeException(
					"required parameter 'clientType' cannot be null");
		}
		if (TextUtils.isEmpty(channel)) {
			throw new RuntimeException(
					"required parameter 'channel' cannot be nul");
		}
		if (TextUtils.isEmpty(versionCode)) {
			throw new RuntimeException(
					"required parameter 'versionCode' cannot be nul");
		}
		this.context = context;
		this.clientType = clientType;
		this.channel = channel;
		this.versionCode = versionCode;

		// hasInit becomes true only after MCSManager and the record package are created, so if
		// either throws, login and launch keep refusing.
		initMCS();
		initRecodePackage();
		hasInit = true;
		// Unlike the other arguments, cloudChannel is not checked. The channel request uses the
		// phone number already stored in Preferences.
		GetDiskInfo.initChannel(cloudChannel);
		GetDiskInfo.requestChannel(Preferences.getInstance(context).getPhoneNumber());
		CallMCloudIntentHandle.callupMCloudService(context,
				3, "", "", false);
	}

	public void login(String account, String password, final Callback callback) {
		Logger.i(TAG, "login");
		if (!hasInit) {
			Logger.e(TAG, "login, not init");
			throw new RuntimeException(
					"init method should be called before login");
		}
		// This callback runs after login has returned. On success, the cache and preferences
		// switch to the account that McsConfig reports, which is not necessarily the account
		// passed in.
		mcsManager.login(account, password, new MCSManager.Callback() {
			@Override
			public void onLoginResult(boolean isSuccess, String phoneNumber) {
				Logger.i(TAG, "login isSuccess:" + isSuccess);
				if (isSuccess) {
					MCloudSDK.phoneNumber = phoneNumber;
					initUser(MCloudSDK.phoneNumber);
					GetDiskInfo.requestChannel(MCloudSDK.phoneNumber);
					CallMCloudIntentHandle.callupMCloudService(context,
							3, "",
							phoneNumber, false);
				} else {
					MCloudSDK.phoneNumber = null;
				}
				if (callback != null) {
					callback.onLoginResult(isSuccess, phoneNumber);
				}
			}
		});
		// This call runs at once with the account passed in, before any result; a successful login
		// calls it again with the reported number.
		CallMCloudIntentHandle.callupMCloudService(context,
				3, "", account, false);
	}

	private void initUser(String phoneNumber) {
		final Preferences preferences = Preferences
				.getInstance(context.getApplicationContext());
		// The account's data is cleared first. Then the same number is stored as both account and
		// phone number, along with the token McsConfig holds after the login.
		preferences.clearUserData(phoneNumber);
		preferences.putAccount(phoneNumber);
		preferences.putPhoneNumber(phoneNumber);

		preferences.optContact().putLoginRcsToken(
				McsConfig.get("user_token"));
	}
	
	public void loginSSO(String uuid, String uid, final Callback callback) {
		Logger.i(TAG, "login");
		if (!hasInit) {
			Logger.e(TAG, "loginSSO, not init");
			throw new RuntimeException(
					"init method should be called before loginSSO");
		}
		// An empty uuid or uid fails at once, on the caller's thread.
		if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(uid)) {
			callback.onLoginResult(false, uuid);
			return;
		}
		mcsManager.loginSSO(uuid, uid, new MCSManager.Callback() {
			@Override
			public void onLoginResult(boolean isSuccess, String phoneNumber) {
				Logger.i(TAG, "login isSuccess:" + isSuccess);
				if (isSuccess) {
					MCloudSDK.phoneNumber = phoneNumber;
					initUser(MCloudSDK.phoneNumber);
					CallMCloudIntentHandle.callupMCloudService(context,
							3, "",
							phoneNumber, false);
				} else {
					MCloudSDK.phoneNumber = null;
				}
				if (callback != null) {
					callback.onLoginResult(isSuccess, phoneNumber);
				}
			}
		});
		// Unlike login, this early call passes an empty account rather than the uuid or uid.
		CallMCloudIntentHandle.callupMCloudService(context,
				3, "", "", false);
	}

	public void logout() {
		Log.i(TAG, "logout");
		// Only McsConfig and the cached phone number are cleared. Code listening for
		// "MCLOUDSDK_EVENT_LOGOUT" on LocalBroadcastManager must clear its own state.
		phoneNumber = null;
		McsConfig.setString("user_account", "");
		McsConfig.setString("user_token", "");
		Intent intent = new Intent("MCLOUDSDK_EVENT_LOGOUT");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	public void launch(Context context) {
		Logger.i(TAG, "launch");
		if (!hasInit) {
			Logger.e(TAG, "launch, not init");
			throw new RuntimeException(
					"init method should be called before launch");
		}
		// A null context falls back to the one given to init.
		ModuleDispatcher.requestModuleLauncher().startLauncher(
				context == null ? this.context : context);
	}

	private void initLogger() {
		Logger.initLogger(4, true, LOG_FILE_PATH);
	}

	private void initRecodePackage() {
		RecordPackageUtils.getInstance().init(context.getApplicationContext());
	}

	private void initMCS() {
		mcsManager = new MCSManager(context, clientType, channel, versionCode);
	}

	public static String getPhoneNumber() {
		// An empty or null cache is refilled from McsConfig's user_account. Because logout empties
		// that key as well, nothing is recovered after a logout.
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = McsConfig.get("user_account");
		}
		return phoneNumber;
	}

	public static void setPhoneNumber(String phoneNumber) {
		MCloudSDK.phoneNumber = phoneNumber;
	}

	private static class SingletonHolder {
		/**
		 * The JVM loads this holder class on the first getInstance call, so the single instance is
		 * created lazily and exactly once.
		 */
		private static MCloudSDK instance = new MCloudSDK();
	}

}
