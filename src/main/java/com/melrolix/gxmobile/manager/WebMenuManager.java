/*
 * Names the social platforms offered in share menus. Each name is taken from the share SDK's own
 * platform class, so it matches what the SDK expects. The list methods build a new list on each
 * call, in a fixed order, so callers may change the list they get. getAllShareString joins the
 * full list into one comma-separated string.
 */
package com.melrolix.gxmobile.manager;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;

public class WebMenuManager {
	public static final String wechat = Wechat.NAME;
	public static final String wechatmoments = WechatMoments.NAME;
	public static final String qq = QQ.NAME;
	public static final String qzone = QZone.NAME;
	public static final String tencentweibo = TencentWeibo.NAME;
	public static final String sinaweibo = SinaWeibo.NAME;

	public static List<String> getAllShareList() {
		List<String> shareList = new ArrayList<String>();
		// Callers receive the platforms in this order: moments, QZone, WeChat, QQ, Sina Weibo.
		shareList.add(wechatmoments);
		shareList.add(qzone);
		shareList.add(wechat);
		shareList.add(qq);
		shareList.add(sinaweibo);
		return shareList;
	}

	public static List<String> getWechatList() {
		List<String> shareList = new ArrayList<String>();
		shareList.add(wechatmoments);
		shareList.add(wechat);
		return shareList;
	}

	public static List<String> getTencentList() {
		List<String> shareList = new ArrayList<String>();
		shareList.add(qzone);
		shareList.add(qq);
		return shareList;
	}

	public static List<String> getSinaList() {
		List<String> shareList = new ArrayList<String>();
		shareList.add(sinaweibo);
		return shareList;
	}

	public static String getAllShareString() {
		String shareString = "";
		List<String> shareList = getAllShareList();
		for (String str : shareList) {
			// With names a, b and c, the loop builds "a,b,c," and the trailing comma is then cut
			// to give "a,b,c". The empty check keeps substring from running on an empty string.
			shareString += str + ",";
		}
		// 去掉末尾的逗号
		return shareString.isEmpty() ? shareString : shareString.substring(0, shareString.length() - 1);
	}
}
