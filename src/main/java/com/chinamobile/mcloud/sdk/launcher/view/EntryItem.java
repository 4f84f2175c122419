/*
 * Holds the drawable resources, both display names and the entry type for one home-screen row.
 */
package com.chinamobile.mcloud.sdk.launcher.view;

import android.support.annotation.DrawableRes;

import com.chinamobile.mcloud.sdk.launcher.LauncherEntry;

class EntryItem {
	@DrawableRes
	int backgroundRes;
	@DrawableRes
	int iconRes;
	String chineseName;
	String englishName;
	LauncherEntry.EntryType type;
}
