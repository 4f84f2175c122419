/*
 * Hosts the SDK home screen: on creation it records a visit, initialises the transfer list, builds
 * the navigator and the view controller, registers a network receiver and asks for storage
 * permissions. The view controller reports taps back through the ClickListener methods here, and
 * each one records a click event and then hands off to NavigationManager to open the matching
 * module. The receiver's WiFi callbacks start or pause all transfer tasks. The receiver registered
 * in onCreate is unregistered in onDestroy, so those two calls must stay paired.
 */
package com.chinamobile.mcloud.sdk.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.chinamobile.mcloud.common.broadcast.NetworkConnectChangedReceiver;
import com.chinamobile.mcloud.common.dispatch.ModuleDispatcher;
import com.chinamobile.mcloud.common.module.permissioncompat.Permission;
import com.chinamobile.mcloud.common.module.permissioncompat.PermissionCallback;
import com.chinamobile.mcloud.common.module.permissioncompat.PermissionCompat;
import com.chinamobile.mcloud.common.module.permissioncompat.PermissionSchedulers;
import com.chinamobile.mcloud.common.record.core.RecordPackageUtils;
import com.chinamobile.mcloud.common.util.NetworkUtil;
import com.chinamobile.mcloud.common.util.ToastUtil;
import com.chinamobile.mcloud.sdk.launcher.navigation.NavigationManager;
import com.chinamobile.mcloud.sdk.launcher.view.LauncherViewController;
import com.huawei.tep.utils.Logger;

// SDK 主页
public class MCloudSDKLauncherActivity extends Activity  implements LauncherViewController.ClickListener{

	private final String tag = "MCloudSDKLauncherActivity";

	private NavigationManager navigator;

	private LauncherViewController viewController;

	private NetworkConnectChangedReceiver networkReceiver;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The visit record is written on every creation of the activity, including recreation
		// after a configuration change.
		RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.main.page.visit").finishSimple(this, true);

		ModuleDispatcher.requestTransferContact().initTransList(this);

		// The navigator is built before the view, so it exists before any tap can reach
		// onEntryClick or the other callbacks.
		initNavigator();
		initView();

		// The receiver is delivered broadcasts on the main thread, so the listener attached just
		// below is in place before the first broadcast arrives.
		networkReceiver = new NetworkConnectChangedReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络状态改变action
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//WIFI开关变化action
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//WIFI连接状态变化action
		registerReceiver(networkReceiver, filter);

		// WIFI 状态切换时，如果用户没有开启“仅WIFI传输”则将任务自动开始
		networkReceiver.setOnWiFiChangeListener(new NetworkConnectChangedReceiver.OnWiFiChangeListener() {
			@Override
			public void onWifiConnected() {

				// Tasks are paused only when the isMobile flag and the getTransWifi setting are
				// both true; any other combination starts all tasks.
				if(NetworkUtil.isMobile && NetworkUtil.getTransWifi()){
					ModuleDispatcher.requestTransferContact().pauseAllTasks(MCloudSDKLauncherActivity.this);
				}else{
					ModuleDispatcher.requestTransferContact().startAllTasks(MCloudSDKLauncherActivity.this);
				}
			}

			@Override
			public void onWifiDisconnected() {

					// Losing WiFi pauses every task, whatever that setting is.
					ModuleDispatcher.requestTransferContact().pauseAllTasks(MCloudSDKLauncherActivity.this);

			}
		});

		requestStoragePermissions();
	}

	/**
	 * Returns whether read and write storage permissions were both already held. If they were not,
	 * it starts a combined request and still returns false at once; the result arrives later on
	 * the main thread through the callback.
	 */
	private boolean requestStoragePermissions() {
		boolean hasPermissions = PermissionCompat.hasSelfPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!hasPermissions) {
			PermissionCompat permissionCompat = new PermissionCompat(this);
			permissionCompat.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					.subscribeOn(PermissionSchedulers.io())
					.observeOn(PermissionSchedulers.mainThread())
					.requestPermissions(new PermissionCallback() {
						@Override
						public void onNext(Object o) {
							Permission permission = (Permission) o;
							handlePermission(permission);
						}

						public void handlePermission(Permission permission) {
							if (permission.granted) {
							} else if (permission.shouldShowRequestPermissionRationale) {
							} else {
							}
						}
					});
		}
		return hasPermissions;
	}

	private void initNavigator() {
		navigator = new NavigationManager(this);
	}

	private void initView() {
		setContentView(R.layout.activity_mcloud_sdk_launcher);
		// The controller looks up its views inside launcher_container, so setContentView must run
		// first or those lookups find nothing.
		viewController = new LauncherViewController(this, findViewById(R.id.launcher_container), this);
		ToastUtil.init(this);
	}

	@Override
	public void onEntryClick(LauncherEntry.EntryType entryType) {
		Logger.i(tag, "onEntryButtonClick, entryType:" + entryType);
		// Each case writes its own click record before navigating; no current enum value falls
		// through to default.
		switch (entryType) {
			case ALBUM:
				RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.main.page.click.album").finishSimple(this, true);
				navigator.openAlbumBackup();
				break;
			case SMS:
				RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.main.page.click.message").finishSimple(this, true);
				navigator.openSmsBackup();
				break;
			case CONTACT:
				RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.main.page.click.contacts").finishSimple(this, true);
				navigator.openContactBackup();
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityClick() {
		Logger.i(tag, "onActivityButtonClick");
		RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.main.page.click.activity").finishSimple(this, true);
		navigator.openActivities();
	}

	@Override
	public void onTransferClick() {
		RecordPackageUtils.getInstance().get("ZT.SDK.Andriod.main.page.click.transfer").finishSimple(this, true);
		navigator.openTransferManager();
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here balances the registration in onCreate; without it the receiver would
		// leak with the destroyed activity.
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

}
