/*
 * Wraps the preference keys that describe the current user, and the steps of logging out. One
 * lazily created instance holds the application context and reads every value through
 * App.getPrefs() on each call, so nothing is cached here and changes made elsewhere in that store
 * are seen at once. Logging out runs in layers: clearLogin drops auto-login data and the lock
 * pattern, clear also drops the mobile number, and clearSession adds the login state, gesture keys
 * and web cookies.
 */
package com.melrolix.gxmobile.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.LockPatternHelper;
import com.melrolix.gxmobile.utils.PrefsStore;
import com.melrolix.gxmobile.ui.LoginActivity;
import com.melrolix.gxmobile.view.CustomDialogManager;

import group.pals.android.lib.ui.lockpattern.prefs.DisplayPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's session: mobile number, auto-login token and the login/gesture switches,
 * kept in the app's preferences (the keys manager.UserManager uses), and the logout.
 */
public class UserSession {
	private static UserSession instance;
	private final Context context;

	public interface ConfirmListener {
		void onConfirm();
	}

	private UserSession(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/**
	 * Synchronized so two threads racing on first use cannot create two instances; the first
	 * caller's context is the one kept, and later ctx arguments are ignored.
	 */
	public static synchronized UserSession getInstance(Context ctx) {
		if (instance == null) {
			instance = new UserSession(ctx);
		}
		return instance;
	}

	private PrefsStore prefs() {
		return App.getPrefs();
	}

	/** The application id every signed request carries. */
	public String getAppId() {
		return context.getPackageName();
	}

	public String getMobile() {
		return prefs().getString("autologin_name");
	}

	/** The lock-pattern account: the mobile number. */
	public String getAccount() {
		return getMobile();
	}

	public String getToken() {
		return prefs().getString("autologin_token");
	}

	public void setMobile(String mobile) {
		prefs().putString("autologin_name", mobile);
	}

	public void setToken(String token) {
		prefs().putString("autologin_token", token);
	}

	public void setAutoLogin(boolean autoLogin) {
		prefs().putBoolean("is_autologin", autoLogin);
	}

	/**
	 * Reads the startByAutoLogin flag, which setLoggedIn writes and clearLogin resets to false.
	 */
	public boolean hasSession() {
		return prefs().getBoolean("startByAutoLogin");
	}

	public void setLoggedIn(boolean loggedIn) {
		prefs().putBoolean("startByAutoLogin", loggedIn);
	}

	public boolean isAutoLogin() {
		return prefs().getBoolean("is_autologin");
	}

	public boolean isGestureEnabled() {
		return prefs().getBoolean("is_open_gesture");
	}

	/** The login state: the mobile number, or "0" when logged out. */
	public void setState(String state) {
		App.setLoginState(state);
	}

	/** Wipes the user: account and everything clearLogin wipes. */
	public void clear() {
		prefs().remove("autologin_name");
		clearLogin();
	}

	/** Drops the auto-login (token, password, switches) and the lock pattern. */
	public void clearLogin() {
		prefs().putBoolean("is_autologin", false);
		prefs().putBoolean("startByAutoLogin", false);
		prefs().putBoolean("is_set_gesture", false);
		prefs().remove("is_firstlogin");
		prefs().remove("autologin_pswd");
		prefs().remove("autologin_token");
		LockPatternHelper.clearLockPattern(context);
	}

	/** Logs out: login state, auto-login, gesture settings and cookies (the staff cookie stays). */
	public void clearSession() {
		App.setLoginState("0");
		clearLogin();
		prefs().remove("is_open_gesture");
		prefs().remove("is_set_gesture");
		prefs().remove("is_preferential_showpointer");
		DisplayPrefs.setStealthMode(context, false);

		// createInstance must come before CookieSyncManager.getInstance() below, which throws
		// IllegalStateException if no instance was created.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookies = cookieManager.getCookie("portal.example");
		String staffCookie = "";
		if (!TextUtils.isEmpty(cookies)) {
			// Pieces after the first keep their leading space, and contains still finds the name;
			// if several pieces match, the last one wins.
			for (String cookie : cookies.split(";")) {
				if (cookie.contains("__uuid_staff__")) {
					staffCookie = cookie + ";domain=portal.example";
				}
			}
		}
		// All cookies, the staff one included, are wiped first, and the saved staff cookie is then
		// written back; when none was found, an empty string is written.
		cookieManager.removeAllCookie();
		cookieManager.setCookie("portal.example", staffCookie);
		CookieSyncManager.getInstance().sync();
		App.clearCookies();
	}

	/**
	 * Asks to log out; on OK tells the server (1206), logs out, opens the login screen and calls
	 * the listener.
	 */
	public static void showConfirmDialog(final Activity activity, String msg, final ConfirmListener listener) {
		CustomDialogManager.show(activity, msg, "", true, "取消", "确定", false,
				new CustomDialogManager.CustomeDialogListener() {
					@Override
					public void onShow() {
					}

					@Override
					public void onClickOk() {
						UserSession session = getInstance(activity);
						// The body is built before clearSession below, so it still carries the
						// token that clearLogin removes.
						JSONObject body = new JSONObject();
						try {
							body.put("token", session.getToken());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						new ApiClient(activity, "http://portal.example/zt-portal/zt/mobile/client",
								new ApiClient.ClientCallback() {
									@Override
									public void onSuccess(String body) {
										Log.d("usersession", "logout:" + body);
									}

									@Override
									public void onFailure(String message) {
										Log.d("usersession", "logout failed:" + message);
									}
								}).sendRequest(new SignedRequest("1206", body.toString()), activity);
						// The logout request is only queued; clearSession and the login screen
						// follow at once without waiting, and the server's reply is only logged.
						session.clearSession();
						activity.startActivity(new Intent(activity, LoginActivity.class));
						// The listener is called last, after the login screen has been started,
						// and must not be null.
						listener.onConfirm();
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

	public static void confirm(Activity activity, String msg, ConfirmListener listener) {
		showConfirmDialog(activity, msg, listener);
	}
}
