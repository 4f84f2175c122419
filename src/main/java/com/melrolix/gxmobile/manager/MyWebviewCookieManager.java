/*
 * Rebuilds the WebView cookie store from the app's own HTTP cookies while keeping three cookies
 * the WebView already holds. It reads the cookies for the two portal hosts and picks out a staff
 * uuid cookie from the first host and two shop cookies from the second. Only when App.getCookies()
 * returns a list does it wipe every WebView cookie, restore the picked ones and add each app
 * cookie under the first host, then sync.
 */
package com.melrolix.gxmobile.manager;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melrolix.gxmobile.utils.App;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class MyWebviewCookieManager {

	public static void syncCookie() {
		// The sync manager must exist before getInstance().sync() is called at the end.
		CookieSyncManager.createInstance(App.instance);
		CookieManager cookieManager = CookieManager.getInstance();
		String host1 = "portal.example";
		String host2 = "www.portal.example";
		String portalCookies = cookieManager.getCookie(host1);
		String wwwPortalCookies = cookieManager.getCookie(host2);
		Log.d("infoview", "host1:" + portalCookies);
		Log.d("infoview", "host2:" + wwwPortalCookies);

		String uuidCookie = "";
		String jsessionCookie = "";
		String nscCookie = "";
		if (!TextUtils.isEmpty(portalCookies)) {
			String[] cookieArray1 = portalCookies.split(";");
			if (cookieArray1 != null) {
				for (int i = 0; i < cookieArray1.length; i++) {
					String c = cookieArray1[i];
					// Split pieces keep the leading space left after each ';', which contains()
					// tolerates. When several pieces match, the last one wins.
					if (c.contains("__uuid_staff__")) {
						uuidCookie = c;
						// The appended domain attribute scopes the restored cookie to host1.
						uuidCookie = uuidCookie+";domain="+host1;
					}
				}
			}
		}

		// shop的jsessionid

		if (!TextUtils.isEmpty(wwwPortalCookies)) {
			String[] cookieArray1 = wwwPortalCookies.split(";");
			if (cookieArray1 != null) {
				for (int i = 0; i < cookieArray1.length; i++) {
					String c = cookieArray1[i];
					// Upper-casing the piece makes the name match case-insensitive.
					if (c.toUpperCase().contains("SHOP_JSESSIONID")) {
						jsessionCookie = c;
					}
				}
			}
		}

		// shop的nt===nsc
		if (!TextUtils.isEmpty(wwwPortalCookies)) {
			String[] cookieArray1 = wwwPortalCookies.split(";");
			if (cookieArray1 != null) {
				for (int i = 0; i < cookieArray1.length; i++) {
					String c = cookieArray1[i];
					if (c.toUpperCase().contains("NSC_DT_MC_H_OFUTBMF")) {
						nscCookie = c;
					}
				}
			}
		}

		List<Cookie> cookies = App.getCookies();
		if (cookies != null) {
			// Removal happens only when app cookies exist. With a null list, the WebView cookies
			// are left untouched and nothing is added.
			cookieManager.removeAllCookie();
			// 此处为了避免把shop的jsessionid ，nt===nsc清空
			if (!TextUtils.isEmpty(uuidCookie)) {
				cookieManager.setCookie(host1, uuidCookie);
			}
			if (!TextUtils.isEmpty(jsessionCookie)) {
				cookieManager.setCookie(host2, jsessionCookie);
			}
			if (!TextUtils.isEmpty(nscCookie)) {
				cookieManager.setCookie(host2, nscCookie);
			}
		}

		if (cookies != null) {
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cook = cookies.get(i);
				// Each entry is built as "name=value; domain=d" and is set against host1, while
				// its domain attribute comes from the cookie itself.
				String cookie = cook.getName() + "=" + cook.getValue() + "; domain=" + cook.getDomain();
				cookieManager.setCookie(host1, cookie);
			}
		}

		CookieSyncManager.getInstance().sync();
		String d3 = cookieManager.getCookie(host1);
		Log.d("infoview", "onCreate2:" + d3);
	}
	
}
