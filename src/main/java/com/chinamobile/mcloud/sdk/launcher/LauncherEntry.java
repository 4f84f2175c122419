package com.chinamobile.mcloud.sdk.launcher;

// 定义入口类型
public class LauncherEntry {

	public enum EntryType {

		ALBUM, // 相册备份
		SMS, // 短彩信备份
		CONTACT, // 通讯录备份
	}

}
