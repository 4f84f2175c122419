/*
 * Builds the home screen inside a given root view. The title bar's back, activity and transfer
 * buttons and taps on the entry list are forwarded to a ClickListener, and a user-info view is
 * placed in its container. Everything is wired in the constructor, so the root view must already
 * hold the expected ids. The entry rows are built once in a fixed order, and that list both fills
 * the adapter, which copies it, and maps a tapped position back to its EntryType.
 */
package com.chinamobile.mcloud.sdk.launcher.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.chinamobile.mcloud.common.util.ViewHelper;
import com.chinamobile.mcloud.common.widget.titlebar.LauncherTitleBar;
import com.chinamobile.mcloud.common.widget.userinfo.UserInfoPresenter;
import com.chinamobile.mcloud.sdk.launcher.LauncherEntry;
import com.chinamobile.mcloud.sdk.launcher.R;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

// SDK 主页（活动、传输、相册、短彩信、通讯录）
public class LauncherViewController {

	private final String tag = "LauncherViewController";

	private static final int ENTRY_TYPE_ALBUM = 0;
	private static final int ENTRY_TYPE_SMS = 1;
	private static final int ENTRY_TYPE_CONTACT = 2;

	private Context context;
	private View rootView;

	private LauncherTitleBar titleBar;
	private ListView entryList;
	private EntryAdapter adapter;
	private UserInfoPresenter userInfoPresenter;
	private FrameLayout userCenterContainer;

	private ClickListener listener;

	private ArrayList<EntryItem> entries;

	public LauncherViewController(Context context, View rootView, ClickListener listener) {
		this.context = context;
		this.rootView = rootView;
		this.listener = listener;
		initViews();
	}

	private void initViews() {
		titleBar = (LauncherTitleBar) ViewHelper.findView(rootView, R.id.lib_mlauncher_title_bar);
		titleBar.setViewCallBack(new LauncherTitleBar.ViewCallBack() {
			public void backOnclick() {
				// The title bar callbacks do nothing when no listener was supplied.
				if (listener != null) {
					listener.onBackClick();
				}
			}

			public void activityListOnclick() {
				if (listener != null) {
					listener.onActivityClick();
				}
			}

			public void transmitListOnclick() {
				if (listener != null) {
					listener.onTransferClick();
				}
			}
		});

		userInfoPresenter = new UserInfoPresenter(context);
		userCenterContainer = (FrameLayout) ViewHelper.findView(rootView, R.id.mcloud_sdk_launcher_fl_user_center);
		userCenterContainer.addView(userInfoPresenter.getView());

		entryList = (ListView) ViewHelper.findView(rootView, R.id.lib_mlauncher_lv_home);
		adapter = new EntryAdapter(context);
		// buildEntries also assigns the entries field that the item click handler reads, so it
		// must run before any tap.
		List<EntryItem> builtEntries = buildEntries();
		adapter.setItems(builtEntries);
		entryList.setAdapter(adapter);
		entryList
				.setOnItemClickListener(

						new AdapterView.OnItemClickListener() {

							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Positions outside the entries list are logged instead of
								// dispatched. For example, position 1 maps to the contact entry
								// and not to SMS, because of the order set in buildEntries.
								if (entries != null && entries.size() > 0
										&& position >= 0 && position < entries.size()) {
									listener.onEntryClick(entries.get(position).type);
								} else {
									Logger.e(tag, "OnItemClickListener switch to default");
								}
							}
						}
				);
	}

	private ArrayList<EntryItem> buildEntries() {
		EntryItem albumEntry = new EntryItem();
		albumEntry.backgroundRes = R.drawable.mcloud_sdk_launcher_icon_photo_bg;
		albumEntry.iconRes = R.drawable.mcloud_sdk_launcher_icon_photoalbum_backup;
		albumEntry.chineseName = "相册备份";
		albumEntry.englishName = "PHOTO ALBUM BACKUP";
		albumEntry.type = LauncherEntry.EntryType.ALBUM;

		EntryItem contactEntry = new EntryItem();
		contactEntry.backgroundRes = R.drawable.mcloud_sdk_launcher_icon_addressbook_bg;
		contactEntry.iconRes = R.drawable.mcloud_sdk_launcher_icon_addressbook_backup;
		contactEntry.chineseName = "通讯录备份";
		contactEntry.englishName = "ADDRESS BOOK BACKUP";
		contactEntry.type = LauncherEntry.EntryType.CONTACT;

		EntryItem smsEntry = new EntryItem();
		smsEntry.backgroundRes = R.drawable.mcloud_sdk_launcher_icon_sms_bg;
		smsEntry.iconRes = R.drawable.mcloud_sdk_launcher_icon_sms_backup;
		smsEntry.chineseName = "短彩信备份";
		smsEntry.englishName = "SMS BACKUP";
		smsEntry.type = LauncherEntry.EntryType.SMS;

		// The order here is the on-screen order: album at 0, contact at 1, SMS at 2.
		entries = new ArrayList<>();
		entries.add(albumEntry);
		entries.add(contactEntry);
		entries.add(smsEntry);
		return entries;
	}

	/**
	 * Implemented by the home activity; each method matches one user action on this screen.
	 */
	public interface ClickListener {
		void onActivityClick();
		void onEntryClick(LauncherEntry.EntryType entryType);
		void onTransferClick();
		void onBackClick();
	}

}
