/*
 * Keeps the signed-in user's login data in the app preference store and clears it on logout. Each
 * save, get and remove method reads or writes one fixed preference key. clearUserPsw and
 * clearUserLoginInfo build on those methods. showLogoutDialog runs the full logout: it asks for
 * confirmation, sends the stored token to the server, clears local state and opens the login
 * screen. One shared instance is created lazily and keeps the first Context passed in, and the
 * clearing methods use that Context for the lock pattern and cookies.
 */
package com.melrolix.gxmobile.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.ui.LoginActivity;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.LockPatternHelper;
import com.melrolix.gxmobile.utils.PrefsStore;
import com.melrolix.gxmobile.utils.CalnenixUtils;
import com.melrolix.gxmobile.view.CustomDialogManager;

import group.pals.android.lib.ui.lockpattern.prefs.DisplayPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
	private static UserManager instance;
	private Context context;
	private PrefsStore preference;

	/**
	 * Returns the shared instance. Only the Context given on the first call is kept; later
	 * arguments are ignored.
	 */
	public static UserManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new UserManager(ctx);
		}
		return instance;
	}

	private UserManager(Context ctx) {
		context = ctx;
		// Every accessor goes through this app-wide store, so these values are shared with any
		// other code that uses App.getPrefs().
		preference = App.getPrefs();
	}

	/**
	 * 保存用户ID到SharePreference
	 * 
	 * @param value
	 *            用户ID
	 */
	public void saveUserID(String value) {
		preference.putString("autologin_id", value);
	}

	/**
	 * 清除用户ID
	 */
	public void removeUserID() {
		preference.remove("autologin_id");
	}

	/**
	 * 获取用户ID
	 */
	public String getUserID() {
		return preference.getString("autologin_id");
	}

	/**
	 * 保存用户登录账号到SharePreference
	 * 
	 * @param value
	 */
	public void saveUserName(String value) {
		preference.putString("autologin_name", value);
	}

	/**
	 * 清除用户登录名
	 */
	public void removeUserName() {
		preference.remove("autologin_name");
	}

	/**
	 * 获取用户登录名
	 */
	public String getUserName() {
		return preference.getString("autologin_name");
	}

	/**
	 * 保存用户密码到SharePreference
	 * 
	 * @param value
	 */
	public void saveUserPSWD(String value) {
		preference.putString("autologin_pswd", value);
	}

	/**
	 * 获取用户密码
	 */
	public String getUserPSWD() {
		return preference.getString("autologin_pswd");
	}

	/**
	 * 清除用户密码
	 */
	public void removeUserPSWD() {
		preference.remove("autologin_pswd");
	}

	/**
	 * 保存用户自动登录票据到SharePreference
	 */
	public void saveUserAutologinToken(String value) {
		preference.putString("autologin_token", value);
	}

	/**
	 * 获取用户自动登录票据
	 */
	public String getUserAutologinToken() {
		return preference.getString("autologin_token");
	}

	/**
	 * 清除用户自动登录票据
	 */
	public void removeUserAutologinToken() {
		preference.remove("autologin_token");
	}

	/**
	 * 保存记住密码的状态到SharePreference
	 */
	public void saveRememberPasswordStatus(boolean status) {
		preference.putBoolean("rememberPassword", status);
	}

	/**
	 * 获取是否记住密码的状态
	 */
	public boolean getRememberPasswordStatus() {
		return preference.getBoolean("rememberPassword");
	}

	/**
	 * 保存自动登录的状态到SharePreference
	 */
	public void saveAutoLoginStatus(boolean status) {
		preference.putBoolean("is_autologin", status);
	}

	/**
	 * 获取用户自动登录状态
	 */
	public boolean getAutoLoginStatus() {
		return preference.getBoolean("is_autologin");
	}

	/**
	 * 保存是否设置手势密码的状态到SharePreference
	 * 
	 * @param status
	 */
	public void saveGestureSetStatus(boolean status) {
		preference.putBoolean("is_set_gesture", status);
	}

	/**
	 * 获取用户是否设置手势密码的状态
	 * 
	 * @return
	 */
	public boolean getGestureSetStatus() {
		return preference.getBoolean("is_set_gesture");
	}

	/**
	 * 保存是否是自动登录方式启动app的标志到SharePreference
	 * 
	 * @param status
	 */
	public void saveStartingModeByAutoLogin(boolean status) {
		preference.putBoolean("startByAutoLogin", status);
	}

	/**
	 * 获取是否是自动登录方式启动app
	 */
	public boolean getStartingModeByAutoLogin() {
		return preference.getBoolean("startByAutoLogin");
	}

	/**
	 * 保存秘钥版本号
	 * 
	 * @param value
	 */
	public void saveKeyVersion(String value) {
		preference.putString("keyVersion", value);
	}

	/**
	 * 获取用户并密钥版本号
	 */
	public String getKeyVersion() {
		return preference.getString("keyVersion");
	}

	/**
	 * 清除秘钥版本号
	 */
	public void removeKeyVersion() {
		preference.remove("keyVersion");
	}

	/**
	 * 获取用户是否从来没有登录过
	 * 
	 */
	public boolean getEverLogin() {
		// Backed by the is_firstlogin key, which clearUserPsw removes on logout.
		return preference.getBoolean("is_firstlogin");
	}

	/**
	 * 设置用户是否从来没有登录过
	 * 
	 */
	public void setEverLogin(boolean value) {
		preference.putBoolean("is_firstlogin", value);
	}

	/**
	 * 清除用户是否从来没有登录过标志
	 */
	public void removeEverLogin() {
		preference.remove("is_firstlogin");
	}

	/**
	 * 用户注销时调用此方法清除身份信息
	 */
	public void clearUserInfo() {
		removeUserName();

		// The name is removed first. Then clearUserPsw drops the password, token, auto-login flags
		// and lock pattern, so this method wipes everything clearUserPsw does plus the account
		// name.
		clearUserPsw();

	}

	/**
	 * 用户注销时调用此方法清除用户密码及相关自动登录信息
	 */
	public void clearUserPsw() {
		// These flags are written as false rather than removed, so after logout they hold an
		// explicit false. The ever-login flag, password and token are removed instead.
		saveAutoLoginStatus(false);
		saveStartingModeByAutoLogin(false);
		saveGestureSetStatus(false);
		removeEverLogin();

		removeUserPSWD();
		removeUserAutologinToken();

		// 清楚手势密码数据
		LockPatternHelper.clearLockPattern(context);
	}

	/**
	 * 注销弹框
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showLogoutDialog(final Context context, final OnLogoutClickListener listener) {
		// The context is cast to Activity, so callers must pass an Activity or the cast throws
		// ClassCastException. Only the OK button does any work; cancel, back and dismiss change
		// nothing.
		CustomDialogManager.show((Activity) context, "确定要注销吗?", "", true, "取消", "确定", false, new CustomDialogManager.CustomeDialogListener() {

			@Override
			public void onShow() {
			}

			@Override
			public void onClickOk() {
				// The token is copied into the request body here, before clearUserLoginInfo below
				// removes it. If these steps were swapped, the logout request would go out without
				// the token.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("token", UserManager.getInstance(context).getUserAutologinToken());
				} catch (JSONException e1) {
					// A failed put is only logged, and the request still goes out with whatever
					// body was built.
					e1.printStackTrace();
				}
				// The login screen is opened and local data cleared without waiting for the server
				// reply, so the local logout finishes even if the request later fails.
				context.startActivity(new Intent(context, LoginActivity.class));
				UserManager.getInstance(context).clearUserLoginInfo();

				// The request carries the code 1206 and the JSON body holding the token.
				SignedRequest requestInfo = new SignedRequest("1206", jsonObject.toString());
				ApiClient asyncTask = new ApiClient(context, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {

					@Override
					public void onSuccess(String result) {
						// Both outcomes are reported through sendWebtrensLoginInfo, with 99 on
						// success and -99 on failure.
						Log.d("usermanager", "logout:," + result);

						CalnenixUtils.sendWebtrensLoginInfo(context, "login", "注销", "注销成功", "99", "");
					}

					@Override
					public void onFailure(String result) {
						Log.d("usermanager", "logout:连接服务器失败," + result);
						CalnenixUtils.sendWebtrensLoginInfo(context, "login", "注销", "注销失败", "-99", "");
					}
				});

				asyncTask.sendRequest(requestInfo, context);

				// The caller's listener runs as soon as sendRequest returns, not when the server
				// answers.
				listener.onLogoutClick();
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

	public interface OnLogoutClickListener {

		/**
		 * 注销监听器
		 */
		public void onLogoutClick();
	}

	/**
	 * 退出时调用此方法，清除用户登录信息
	 */
	public void clearUserLoginInfo() {
		// 清除用户信息
		App.setLoginState("0");
		// The constructor is private and getInstance builds only one instance, so manager is this
		// same object.
		UserManager manager = UserManager.getInstance(context);

		manager.clearUserPsw();
		// Beyond what clearUserPsw resets, these keys are removed outright from the store.
		App.getPrefs().remove("is_open_gesture");
		App.getPrefs().remove("is_set_gesture");
		App.getPrefs().remove("is_preferential_showpointer");
		// 清除手势密码
		LockPatternHelper.clearLockPattern(context);
		DisplayPrefs.setStealthMode(context, false);

		// 清除Cookies
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager_getcookies = CookieManager.getInstance();
		// Cookies for the portal host are read as one "name=value; name=value" string before
		// everything is wiped.
		String cookies = cookieManager_getcookies.getCookie("portal.example");
		Log.d("usermanager", "logout");
		String sCookie = "";

		// 保留staff cookie，其余全部清除
		if (!TextUtils.isEmpty(cookies)) {
			// Splitting on ';' leaves a leading space on every part except the first. For example,
			// "a=1; __uuid_staff__=x" yields " __uuid_staff__=x", which is kept as is with a
			// domain attribute for the same host appended. If several parts match, the last one
			// wins; if none match or there are no cookies, sCookie stays empty.
			String[] s = cookies.split(";");
			if (s != null) {
				for (int j = 0; j < s.length; j++) {
					if (s[j].contains("__uuid_staff__")) {
						sCookie = s[j];
						sCookie += ";domain=" + "portal.example";
					}
				}
			}
		}
		// All cookies are removed, then only the saved staff cookie is written back and synced.
		cookieManager_getcookies.removeAllCookie();
		cookieManager_getcookies.setCookie("portal.example", sCookie);
		CookieSyncManager.getInstance().sync();
		Log.d("home", "logout");

		// 清除初始Cookies
		App.clearCookies();
	}
}
