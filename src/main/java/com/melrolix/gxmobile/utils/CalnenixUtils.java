/*
 * Sends page-load, page-view, click and login tracking events through the Analytics singleton.
 * Each static method builds a fresh map of WT.* parameters, then reports it with onButtonClick
 * using the page location, a label and the fixed action "click". An AnalyticsException is printed
 * and swallowed, so it never reaches the caller.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melrolix.gxmobile.manager.UserManager;
import com.calnenix.mobile.analytics.AnalyticsException;
import com.calnenix.mobile.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class CalnenixUtils {

	/**
	 * 页面加载
	 * 
	 * @param context
	 * @param location
	 *            页面地址，地址唯一标识
	 * @param pageName
	 *            WT.es 页面名称
	 */
	public static void sendWebtrensLoadingInfo(Context context, String location,
			String pageName) {
		Map<String, String> hashMap = new HashMap<String, String>();
		// The page name goes both into the map and into the label argument of onButtonClick.
		hashMap.put("WT.es", pageName);
		try {
			Analytics.getInstance().onButtonClick(location,
					pageName, "click", hashMap);
		} catch (AnalyticsException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 页面浏览
	 * 
	 * @param context
	 * @param location
	 *            页面地址，地址唯一标识
	 * @param title
	 *            页面名称
	 */
	public static void sendWebtrensViewInfo(Context context, String location,
			final String title) {
		Map<String, String> hashMap = new HashMap<String, String>();
		// WT.mobile carries the current user name from UserManager, looked up with the given
		// context, while the title is used as the event label.
		hashMap.put("WT.mobile", UserManager.getInstance(context).getUserName());
		try {
			Analytics.getInstance().onButtonClick(location, title,
					"click", hashMap);
		} catch (AnalyticsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 页面点击
	 * 
	 * @param context
	 * @param location
	 *            页面地址，地址唯一标识
	 * @param pageName
	 *            WT.es 页面名称
	 * @param eventName
	 *            "WT.event"事件名称
	 */
	public static void sendWebtrensClickInfo(Context context, String location,
			String pageName, String eventName) {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("WT.es", pageName);
		hashMap.put("WT.event", eventName);
		// WT.cid comes from App.getDeviceIdOrFallback, so click and login events carry a device
		// identifier.
		hashMap.put("WT.cid", App.getDeviceIdOrFallback());
		try {
			Analytics.getInstance().onButtonClick(location,
					pageName, "click", hashMap);
		} catch (AnalyticsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录信息
	 * 
	 * @param context
	 * @param location
	 *            页面地址，地址唯一标识
	 * @param loginStep
	 *            登录步骤
	 * @param loginSts
	 *            登录状态
	 * @param loginType
	 *            登录类型
	 */
	public static void sendWebtrensLoginInfo(Context context, String location,
			final String loginStep, final String loginSts,
			final String loginType, final String logfail) {

		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("WT.si_n", loginStep);
		hashMap.put("WT.si_s", loginSts);
		hashMap.put("WT.si_x", loginType);
		hashMap.put("WT.mobile", UserManager.getInstance(context).getUserName());
		hashMap.put("WT.cid", App.getDeviceIdOrFallback());

		// TextUtils.isEmpty treats null and "" alike, so either one leaves the WT.errCode key out
		// of the map.
		if (!TextUtils.isEmpty(logfail)) {
			hashMap.put("WT.errCode", logfail);
		}

		try {
			// The login step, not a page name, is used as the event label here.
			Analytics.getInstance().onButtonClick(location,
					loginStep, "click", hashMap);
		} catch (AnalyticsException e) {
			e.printStackTrace();
		}
	}

}
