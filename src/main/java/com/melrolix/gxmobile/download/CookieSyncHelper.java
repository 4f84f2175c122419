/*
 * Rebuilds the WebView cookie store from the app's saved cookies while keeping three cookies the
 * WebView already holds. It reads the current cookies for both hosts and keeps the pieces whose
 * text contains __uuid_staff__, SHOP_JSESSIONID or NSC_DT_MC_H_OFUTBMF. If App.getCookies returns
 * a list, it clears the store, writes those pieces back and adds every saved cookie, then syncs.
 */
package com.melrolix.gxmobile.download;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melrolix.gxmobile.utils.App;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class CookieSyncHelper {
	public static void syncCookies() {
		CookieSyncManager.createInstance(App.instance);
		CookieManager cm = CookieManager.getInstance();
		String staffCookie = cm.getCookie("portal.example");
		String shopCookie = cm.getCookie("www.portal.example");
		String _uuidStaff = "";
		String sessionCookie = "";
		String lbCookie = "";
		// getCookie joins pairs with ';', so each piece is one name=value pair; if several match,
		// the last one wins.
		if (!TextUtils.isEmpty(staffCookie)) {
			String[] cookies = staffCookie.split(";");
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					if (cookies[i].contains("__uuid_staff__")) {
						_uuidStaff = cookies[i] + ";domain=portal.example";
					}
				}
			}
		}
		if (!TextUtils.isEmpty(shopCookie)) {
			String[] cookies = shopCookie.split(";");
			if (cookies != null) {
				sessionCookie = "";
				for (int i = 0; i < cookies.length; i++) {
					// Upper-casing makes this match ignore case.
					if (cookies[i].toUpperCase().contains("SHOP_JSESSIONID")) {
						sessionCookie = cookies[i];
					}
				}
			}
		}
		if (!TextUtils.isEmpty(shopCookie)) {
			String[] cookies = shopCookie.split(";");
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					if (cookies[i].toUpperCase().contains("NSC_DT_MC_H_OFUTBMF")){
						lbCookie = cookies[i];
					}
				}
			}
		}
		List<Cookie> cookies = App.getCookies();
		// Saved pieces are written after removeAllCookie so they survive the wipe.
		if (cookies != null) {
			// 清除cookie
			cm.removeAllCookie();
			// 将原来的cookie,__uuid_staff_放进去
			if(!TextUtils.isEmpty(_uuidStaff)){
				cm.setCookie("portal.example", _uuidStaff);
			}
			if(!TextUtils.isEmpty(sessionCookie)){
				cm.setCookie("www.portal.example", sessionCookie);
			}
			if(!TextUtils.isEmpty(lbCookie)){
				cm.setCookie("www.portal.example", lbCookie);
			}
		}
		// 把应用保存的cookie放进去
		for (int i = 0; cookies != null && i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			// For example, name a, value 1 and domain .x give "a=1; domain=.x".
			String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
			cm.setCookie("portal.example", cookieString);
		}
		// Pushes the in-memory cookie changes to persistent storage.
		CookieSyncManager.getInstance().sync();
		cm.getCookie("portal.example");
	}
}
