/*
 * Shows a settings grid whose entries come from the "wodeshezhi" section of the cached
 * "MAINRESOURCE" JSON, and sends each tap to a screen, an update check, cache clearing or the
 * shared router, depending on the entry's content key. Each time the screen starts, initData sets
 * up the download manager and preferences and measures the image cache folder, and then
 * loadSettingList builds the adapter with that size. The update path has checkUpdate post a signed
 * request and compare the returned version with the installed versionName. It then either forces
 * or offers the download. downloadApk queues the APK with DownloadManager and keeps one download
 * id in the default SharedPreferences under "downloadId".
 */
package com.melrolix.gxmobile.ui;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.gxmobile.adapter.MySettingListAdapter;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.ActivityRouter;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.FileUtils;
import com.melrolix.gxmobile.utils.NetworkUtils;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.CustomHintDialogManager;
import com.melrolix.gxmobile.view.MeasureGridView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingActivity extends BaseActivity  implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleView;
	private RelativeLayout headerLayout;
	/**
	 * Absolute path of the web image cache folder, set in initData; the clear-cache action deletes
	 * this folder.
	 */
	private String cachePath;
	/**
	 * Size text passed to the adapter; it keeps its previous value if measuring throws, and it is
	 * reset to "0.00MB" after clearing.
	 */
	private String cacheSize = "0.00MB";
	private Button logoutButton;
	private MySettingListAdapter settingAdapter;
	private MeasureGridView gridView;
	private ImageView newPointView;
	/**
	 * Assigned only in initData, so downloadApk depends on onStart having run first.
	 */
	private DownloadManager downloadManager;
	/**
	 * Only inflates and binds views; data loading is left to onStart so the list and cache size
	 * are refreshed each time the screen becomes visible again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		initViews();
	}

	/**
	 * The back arrow and title are looked up through the shared header layout rather than the
	 * activity root, because they live inside that included header.
	 */
	private void initViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.header_title_layout);
		backButton = (ImageView) headerLayout.findViewById(R.id.header_left);
		backButton.setOnClickListener(this);

		titleView = (TextView) headerLayout.findViewById(R.id.header_title);
		titleView.setText("我的设置");
		newPointView = (ImageView)findViewById(R.id.iv_mynewPoint);
		logoutButton =(Button)findViewById(R.id.bt_logout);
		gridView = (MeasureGridView)findViewById(R.id.listview);
		logoutButton.setOnClickListener(this);

	}

	/**
	 * Runs on every onStart; an exception while measuring the folder is only printed, and
	 * cacheSize keeps whatever value it had.
	 */
	private void initData() {
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// The preferences field is declared further down, next to downloadApk, which is its only
		// reader.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		cachePath = getCacheDir().getAbsolutePath() + "/web_image_cache";
		File file = new File(cachePath);
		try {
			cacheSize = FileUtils.formatSize(FileUtils
					.getFolderSize(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		// initData must come before loadSettingList, because the adapter is built from the
		// cacheSize that initData has just measured.
		initData();
		loadSettingList();
		super.onStart();
	}

	/**
	 * If the parser returns null, the grid gets neither an adapter nor a click listener; any
	 * exception from loading, parsing or building the adapter is only printed.
	 */
	private void loadSettingList() {
		try {
			String jsonstr = loadSettingsJson();
			// Final because both the click listener and the clear-cache dialog capture this list
			// and rebuild or index into it later.
			final List<ItemInfo> items = ResponseParser
					.parseTitledMenuItems(jsonstr);
			if (items!=null) {
				settingAdapter = new MySettingListAdapter(
						MySettingActivity.this, items, cacheSize);
				gridView.setAdapter(settingAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					
					if (items.get(position).getContent().equals("xinxiaoxitongzhi")) {
						startActivity(new Intent(
								MySettingActivity.this,
								NoticeSettingActivity.class));
						// The tracking label falls back from the item's remark to its subtitle
						// when the remark is empty; each tracked branch below repeats the same
						// expression.
						CalnenixTracker.trackClickDetailed(MySettingActivity.this, "activities", "我的设置",
								TextUtils.isEmpty(items.get(position).getRemark())?items.get(position).getSubtitle():items.get(position).getRemark(),
								 items.get(position).getPrice(), items.get(position).getStock());

					} else if (items.get(position).getContent().equals("duanxinshezhi")) {
						// Logged-out users are sent to LoginActivity instead, and no click is
						// tracked in that case.
						if (!App.isLoggedIn()) {
							startActivity(new Intent(
									MySettingActivity.this,
									LoginActivity.class));
						} else {
							Intent intent = new Intent(
                                    MySettingActivity.this,
                                    InfoViewActivity.class);
							// Here the page address comes from the item itself, with the subtitle
							// as the page title.
							intent.putExtra("title", items.get(position).getSubtitle());
							intent.putExtra("url", items.get(position).getUrl());
							startActivity(intent);
							CalnenixTracker.trackClickDetailed(MySettingActivity.this, "activities", "我的设置",
									TextUtils.isEmpty(items.get(position).getRemark())?items.get(position).getSubtitle():items.get(position).getRemark(),
									 items.get(position).getPrice(), items.get(position).getStock());
						}
					} else if (items.get(position).getContent().equals("shoushimima")) {
						if (!App.isLoggedIn()) {
							startActivity(new Intent(
									MySettingActivity.this,
									LoginActivity.class));
						} else {
							startActivity(new Intent(
									MySettingActivity.this,
									GestureSettingActivity.class));
							CalnenixTracker.trackClickDetailed(MySettingActivity.this, "activities", "我的设置",
									TextUtils.isEmpty(items.get(position).getRemark())?items.get(position).getSubtitle():items.get(position).getRemark(),
									 items.get(position).getPrice(), items.get(position).getStock());
						}
					} else if (items.get(position).getContent().equals("banbenshuoming")) {

						Intent intent = new Intent(
                                MySettingActivity.this,
                                InfoViewActivity.class);
						intent.putExtra("title", items.get(position).getSubtitle());
						// Unlike the branch above, this entry always opens a fixed address and
						// ignores the item's url.
						intent.putExtra("url", "http://portal.example/zt-portal/zt/help/copyright");
						startActivity(intent);
						// Opening this entry clears the "has_new_version" flag in the app
						// preferences.
						App.getPrefs().putBoolean("has_new_version", false);
						CalnenixTracker.trackClickDetailed(MySettingActivity.this, "activities", "我的设置",
								TextUtils.isEmpty(items.get(position).getRemark())?items.get(position).getSubtitle():items.get(position).getRemark(),
								 items.get(position).getPrice(), items.get(position).getStock());
					} else if (items.get(position).getContent().equals("banbengengxin")) {
						checkUpdate();
						CalnenixTracker.trackClickDetailed(MySettingActivity.this, "activities", "我的设置",
								TextUtils.isEmpty(items.get(position).getRemark())?items.get(position).getSubtitle():items.get(position).getRemark(),
								 items.get(position).getPrice(), items.get(position).getStock());

					} else if (items.get(position).getContent().equals("qingchuhuancun")) {
						// The dialog only asks for confirmation; the actual deletion happens in
						// onClickOk, and the other callbacks do nothing.
						CustomHintDialogManager.show(MySettingActivity.this, "提示",
								"确定要清理缓存文件？", true, "取消", "确定", false,
								new CustomHintDialogManager.CustomeDialogListener() {
									@Override
									public void onShow() {
									}

									@Override
									public void onClickOk() {
										// Deleting the folder and then rebuilding the adapter with
										// "0.00MB" updates the shown size without measuring the
										// folder again.
										FileUtils.deleteFolder(new File(
                                                cachePath));
										cacheSize = "0.00MB";
										settingAdapter = new MySettingListAdapter(
												MySettingActivity.this, items,
												cacheSize);
										gridView.setAdapter(settingAdapter);
									}

									@Override
									public void onClickCancel() {
									}

									@Override
									public void onCancel() {
									}

									@Override
									public void onBackKeyDown() {
									}
								});
						// Tracked as soon as the dialog is shown, whether or not the user then
						// confirms.
						CalnenixTracker.trackClickDetailed(MySettingActivity.this, "activities", "我的设置",
								TextUtils.isEmpty(items.get(position).getRemark())?items.get(position).getSubtitle():items.get(position).getRemark(),
								 items.get(position).getPrice(), items.get(position).getStock());

					} else {
						// Any other content key goes to the shared router with the whole item and
						// a source label, and no click is tracked here.
						ActivityRouter.routeBusinessFromContext(
								MySettingActivity.this,
                                items.get(position), "我的移动");
					}
				}
			});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Records this screen as the app's current activity on every resume.
		App.currentActivity = MySettingActivity.this;
		// Logout is offered only while a session exists; this runs on each resume and again
		// straight after the logout click.
		if (App.isLoggedIn()) {
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			logoutButton.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, InfoViewActivity.class);
		switch (v.getId()) {
			case R.id.header_left:
				finish();
				break;
			case R.id.bt_logout:
				CalnenixTracker.trackClickDetailed(this, "activities", "我的设置",
						"退出登录", "", "");
				// The confirmation dialog and what it does on confirm are handled by UserSession.
				UserSession.confirm(MySettingActivity.this, "确定要注销吗?",
						new UserSession.ConfirmListener() {
							@Override
							public void onConfirm() {

							}
						});
				// onResume is called directly after the dialog is requested, so the logout
				// button's visibility is re-evaluated at once from App.isLoggedIn().
				onResume();
				break;
			default:
				break;
		}
	}

	private SharedPreferences preferences;
	/**
	 * Keeps at most one tracked download. If an id is already stored, the old download is removed
	 * and the key deleted, and then the method calls itself, this time taking the first branch.
	 */
	private void downloadApk(String updateUrl) {
		if (!preferences.contains("downloadId")) {

			Uri resource = Uri.parse(updateUrl);
			//设置下载的路径
			DownloadManager.Request request = new DownloadManager.Request(resource);
			// Allows Wi-Fi or mobile data, but setAllowedOverRoaming(false) blocks the transfer
			// while roaming.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(false);
			//设置文件类型
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			// The MIME type comes from the URL's extension: a URL ending in ".apk" gets whatever
			// type MimeTypeMap maps to "apk", and an unknown extension yields null.
			String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(updateUrl));
			request.setMimeType(mimeString);
			//在通知栏中显示
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setVisibleInDownloadsUi(true);
			//sdcard的目录下的download文件夹
			File destinationFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/");

			// The folder under the external storage root is created before the destination is set
			// inside it.
			if (!destinationFolder.exists()) {
				destinationFolder.mkdirs();
			}

			// The target is always the same fixed file name in that folder.
			request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/" + "app_update.apk")));
			request.setTitle(getResources().getString(R.string.app_name));
			long enqueue = downloadManager.enqueue(request);
			SharedPreferences.Editor edit = preferences.edit();
			// The id is committed synchronously, so the next call's contains() check sees it.
			edit.putLong("downloadId", enqueue).commit();

		} else {
			// drop the earlier download, then start over
			downloadManager.remove(preferences.getLong("downloadId", 0));
			// The key must be gone before the recursive call; otherwise that call would take this
			// branch again.
			preferences.edit().remove("downloadId").commit();
			downloadApk(updateUrl);
		}
	}

	/**
	 * Turns runs of '|' into line breaks, for example "a|b||c" becomes "a\nb\nc\n", and shows the
	 * optional-update dialog.
	 */
	private void showUpdateDialog(String reContent, final String appurl) {
		String[] reContentStr = reContent.split("[|]+");
		String updateContent = "";
		for (int i = 0; i < reContentStr.length; i++) {
			updateContent += reContentStr[i] + "\n";
		}
		CustomHintDialogManager.show(MySettingActivity.this, "系统升级提示", updateContent, true, "暂不更新", "确定", false,
				new CustomHintDialogManager.CustomeDialogListener() {
					@Override
					public void onShow() {
					}

					@Override
					public void onClickOk() {
						// Any exception from setting up or queuing the download becomes a short
						// toast instead of propagating.
						try {
							downloadApk(appurl);
						} catch (Exception e) {
							Toast.makeText(MySettingActivity.this, "网络异常导致升级失败，请您稍后重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onClickCancel() {
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onBackKeyDown() {
					}
				});
	}
	/**
	 * Checks connectivity up to three times in immediate succession; the first connected check
	 * sends the request and returns. If none succeeds, the network settings prompt is shown, and
	 * its callback runs checkUpdate again.
	 */
	private void checkUpdate() {
		for (int i = 0; i <= 2; i++) {
			if (NetworkUtils.isNetworkConnected(this)) {
				Toast.makeText(this, "正在检测新版本...", Toast.LENGTH_LONG).show();
				SignedRequest request = new SignedRequest("1102", "");
				new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client",
						new ApiClient.ClientCallback() {

							@Override
							public void onSuccess(String content) {
								Log.d("welcom", "check onSuccess:" + content);
								// An empty reply body is treated as "no update needed".
								if (TextUtils.isEmpty(content)) {
									Toast.makeText(MySettingActivity.this, "无需更新", Toast.LENGTH_LONG).show();
								} else {
									try {
										// The installed versionName is what the server version is
										// compared against.
										PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
										String currVersion = info.versionName;

										String statusCode = "";
										JSONObject json = new JSONObject(content);
										if (json != null) {
											statusCode = json.optString("statusCode");
											// Only statusCode "0" counts as success; any other
											// code logs resultMsg and shows the failure toast. A
											// success without a "response" object shows nothing.
											if (statusCode.equals("0")) {
												JSONObject response = json.optJSONObject("response");
												if (response != null) {
													String version = response.optString("version");
													String forced = response.optString("forced");
													final String appurl = response.optString("appurl");
													String reContent = response.optString("recontent");
													// Same '|' splitting as showUpdateDialog; this text
													// is used only by the forced dialog, while the
													// optional path passes the raw reContent on.
													String[] reContentStr = reContent.split("[|]+");
													String updateContent = "";
													for (int i = 0; i < reContentStr.length; i++) {
														updateContent += reContentStr[i] + "\n";
													}

													// If either version string is empty, no comparison
													// is made and the failure toast is shown.
													if (!"".equals(version) && !"".equals(currVersion)) {
														// Versions are compared as decimals. For example,
														// "2.1" against an installed "2.0" gives 2.1 > 2.0
														// and an update, while "2.10" parses equal to "2.1".
														if (Float.valueOf(version) > Float.valueOf(currVersion)) {
															// A forced update shows a dialog with no cancel
															// label: OK downloads and closes the screen, and a
															// download exception shows a second dialog whose OK
															// kills the process.
															if (forced.equals("Y")) {
																CustomHintDialogManager.show(MySettingActivity.this, "系统提示", updateContent, false, "", "确定",false,
																		new CustomHintDialogManager.CustomeDialogListener() {
																			@Override
																			public void onShow() {
																			}

																			@Override
																			public void onClickOk() {
																				try {
																					downloadApk(appurl);
																					finish();
																				} catch (Exception e) {
																					CustomHintDialogManager.show(MySettingActivity.this, "系统提示", "抱歉，升级过程出现异常错误，系统退出", false, "", "确定",false,
																							new CustomHintDialogManager.CustomeDialogListener() {
																								@Override
																								public void onShow() {
																								}

																								@Override
																								public void onClickOk() {
																									finish();
																									android.os.Process.killProcess(android.os.Process.myPid());
																								}
																								@Override
																								public void onClickCancel() {
																								}
																								@Override
																								public void onCancel() {
																								}
																								@Override
																								public void onBackKeyDown() {
																								}});
																				}
																			}

																			@Override
																			public void onClickCancel() {
																				// Dismissing the forced dialog by cancel terminates
																				// the whole app process.
																				android.os.Process.killProcess(android.os.Process.myPid());
																			}

																			@Override
																			public void onCancel() {
																			}

																			@Override
																			public void onBackKeyDown() {
																			}

																		});

															} else {
																// Connectivity is checked again before the optional
																// dialog is offered.
																if (NetworkUtils.isNetworkConnected(MySettingActivity.this)) {
																	showUpdateDialog(reContent, appurl);
																} else {
																	Toast.makeText(MySettingActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
																}

															}
														} else {
															Toast.makeText(MySettingActivity.this, "已经是最新版本", Toast.LENGTH_LONG).show();
														}

													}else {
														Toast.makeText(MySettingActivity.this, "检查更新失败", Toast.LENGTH_LONG).show();
													}

												}

											} else {
												Log.d("welcom", "check fail:" + json.optString("resultMsg"));
												Toast.makeText(MySettingActivity.this, "检查更新失败", Toast.LENGTH_LONG).show();
											}
										}
									} catch (PackageManager.NameNotFoundException e) {
										Toast.makeText(MySettingActivity.this, "检查更新失败", Toast.LENGTH_LONG).show();
										e.printStackTrace();
									} catch (JSONException e) {
										Toast.makeText(MySettingActivity.this, "检查更新失败", Toast.LENGTH_LONG).show();
										e.printStackTrace();
									}
								}

							}

							@Override
							public void onFailure(String error) {
								// A transport failure gets the same failure toast as a bad reply.
								Log.e("welcom", "check err:" + error);
								Toast.makeText(MySettingActivity.this, "检查更新失败", Toast.LENGTH_LONG).show();
							}
						}).sendRequest(request, this);
				return;
			}
		}
		new NetworkUtils()
				.showNetworkSettingsPrompt(this, new NetworkUtils.NetworkChangeCallback() {
					@Override
					public void onNetworkChanged() {
						checkUpdate();
					}
				});
	}

	/**
	 * Reads the cached "MAINRESOURCE" JSON for the current login state and returns its
	 * "wodeshezhi" string. It returns "" when that key is missing or the cached text is not valid
	 * JSON.
	 */
	private String loadSettingsJson() {
		String jsonJson = "";
		String jsonStr = "";
		try {
			jsonStr = CacheDao.getInstance().getJsonContent(
					App.getLoginState(), "MAINRESOURCE");
			JSONObject obj = new JSONObject(jsonStr);
			jsonJson = obj.optString("wodeshezhi");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonJson;
	}
}
