/*
 * Wraps the contact sync library for the app, as a single instance created by register. The
 * instance builds Auth credentials from stored login preferences and uses them to start one-off,
 * interval or automatic syncs. It is also set as the library's sync listener. Its callbacks post
 * to a Handler, so progress, parsed results and error codes reach ContactEventDispatcher on the
 * thread that created the instance. register must run before getInstance, which otherwise returns
 * null.
 */
package com.chinamobile.mcloud.contact.module.sync;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.chinamobile.icloud.im.permission.PermissionManage;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.interval.ContactSyncService;
import com.chinamobile.icloud.im.sync.model.Auth;
import com.chinamobile.icloud.im.sync.platform.ContactManager;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.ContactAction;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.ContactSyncListener;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.IntervalAction;
import com.chinamobile.icloud.im.sync.platform.ContactSyncManager.SyncAction;
import com.chinamobile.mcloud.common.util.preference.Preferences;
import com.chinamobile.mcloud.contact.model.ContactEntity;
import com.chinamobile.mcloud.contact.model.ContactListParser;
import com.chinamobile.mcloud.contact.model.SyncEvent;
import com.chinamobile.mcloud.contact.module.api.event.ContactEventDispatcher;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactSyncHelper implements ContactSyncListener {
	/**
	 * Set once by register and returned unchanged by getInstance, so it stays null until register
	 * runs.
	 */
	private static ContactSyncHelper instance = null;
	private final String tag = "SyncManager";
	private Context context = null;
	private Auth auth;
	private String sessionToken;
	/**
	 * Written by onHttpResponeText and read later, when the isPre onSync runnable executes.
	 */
	private ContentValues syncResult;
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that constructs
	 * the helper, and it throws if that thread has none.
	 */
	private Handler handler = new Handler();
	private AlertDialog syncDialog;
	public void setSyncDialog(AlertDialog v) {
		this.syncDialog = v;
	}

	private ContactSyncHelper(Context context) {
		this.context = context;
		ContactSyncManager.init(context.getApplicationContext());
		ContactSyncManager.setDebugMode(true);
	}

	/**
	 * Creates the instance with double-checked locking. It then registers the device only when the
	 * library reports no earlier registration; the permission callback passed in does nothing.
	 */
	public static void register(Context context) {
		if (instance == null) {
			synchronized (ContactSyncHelper.class) {
				if (instance == null) {
					instance = new ContactSyncHelper(context);
				}
			}
		}
		if (!ContactSyncManager.getRegisterStatus(context)) {
			ContactSyncManager.registerDevice(context,
					getInstance().getChannelId(), getInstance().getApkVersion(),new PermissionManage.ICheckPermission() {
						@Override
						public void result(String[] permissions) {

						}
					});
		}
	}

	public interface SyncCallback {
		public void onResult(int status, String msg);
	}

	public void setCallback(SyncCallback callback) {

	}

	/**
	 * Sets this helper as the listener before starting, so the callbacks for this run arrive here;
	 * a null action starts nothing.
	 */
	public void startSync(Context context, SyncAction action) {
		if (getAuth() != null) {
			if (action != null) {
				ContactSyncManager.getInstance().setContactSyncListener(this);
				ContactSyncManager.getInstance().startSyncTask(getAuth(), action);
			}
		}
	}

	public static ContactSyncHelper getInstance() {
		return instance;
	}

	/**
	 * Reuses the cached Auth only while its result code is 1. Otherwise it rebuilds one from the
	 * device id, channel id, stored session, fixed version and stored user id, so changed
	 * preferences are picked up.
	 */
	public Auth getAuth() {
		if (auth == null || auth.getResult_code() != 1) {
			auth = new Auth();
			auth.setDeviceId(ContactSyncManager.getDeviceId(context));
			auth.setChannelId(getChannelId());
			auth.setSession(getLoginSession());
			auth.setApkVersion(getApkVersion());
			auth.setUserId(getUserId());
		}
		return auth;
	}

	public String getLoginSession() {
		return Preferences.getInstance(context).optContact()
				.getContactLoginSession();
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getUserId() {
		return Preferences.getInstance(context).optContact()
				.getContactLoginUserId();
	}

	public String getApkVersion() {
		return "3.0.5";
	}

	public String getChannelId() {
		return ChannelIdHelper.getChannelId(context);
	}

	@Override
	public void onAuthSession(final Auth auth, boolean isPre) {
		// Only a result code of 0 is reported, as the generic McsError code; other codes send
		// nothing.
		if (auth.getResult_code() == 0) {
			ContactEventDispatcher.getInstance().sendErrorCode(McsError.McsError);
		}
	}

	@Override
	public void onExecuting(Auth auth, SyncAction action) {

	}

	@Override
	public void onSync(final Auth auth, final SyncAction action,
			boolean isPre) {
		// The event carries whatever syncResult holds when the runnable runs, which is null if no
		// response text has been parsed yet.
		if (isPre) {
			handler.post(new Runnable() {
				@Override
				public void run() {

					SyncEvent syncEvent = new SyncEvent();
					syncEvent.syncResult = syncResult;
					ContactEventDispatcher.getInstance().postSync(syncEvent);
				}
			});

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Only this error code also forwards the server's message; every other code
					// sends just the generic contact error.
					if(auth.getError_code() == -32023){
						//需要会员权限
						ContactEventDispatcher.getInstance().sendErrorMessage(auth.getError_message());
						ContactEventDispatcher.getInstance().sendErrorCode(McsError.contactSyncNeedVip);
					}else {
						ContactEventDispatcher.getInstance().sendErrorCode(
                                McsError.contactError);
					}


				}
			});
		}
	}

	@Override
	public void onThrowException(final Auth auth,
			final SyncAction action, final Exception exception) {
		// Any exception, for any action, is reported as the generic contact error.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ContactEventDispatcher.getInstance().sendErrorCode(McsError.contactError);
			}

		});

	}


	@Override
	public void onHttpResponeText(String url, String response) {
		// Replaces the previous result on each response; a null response makes syncResult null.
		syncResult = parseServerResponse(response);
	}

	// Parses "key:value" lines of the sync summary into content values
	public static ContentValues parseServerResponse(String server) {
		// Returns null for null input. Otherwise it splits the text into lines and each line at
		// colons, using only the first two pieces. For example, "add:3\nDelete:1\nfoo:2" gives
		// locadd=3 and locdelete=1, and foo is ignored. "add" must match exactly, while the other
		// keys ignore case.
		Pattern pattern2 = Pattern.compile(":");
		Pattern pattern = Pattern.compile("\n");
		ContentValues res = null;
		if (server != null) {
			res = new ContentValues();
			String[] param = pattern.split(server);

			String[] v = null;
			for (String s : param) {
				v = pattern2.split(s);
				// A line such as "add:" splits into one piece, because trailing empty strings are
				// dropped, so it is skipped.
				if (v.length > 1) {
					if (v[0].equals("add")) {
						res.put("locadd", v[1]);
					} else if (v[0].equalsIgnoreCase("replace")) {
						res.put("locreplace", v[1]);
					} else if (v[0].equalsIgnoreCase("delete")) {
						res.put("locdelete", v[1]);
					} else if (v[0].equalsIgnoreCase("serverAddIds")) {
						res.put("serverAddIds", v[1]);
					} else if (v[0].equalsIgnoreCase("serverUpdateIds")) {
						res.put("serverUpdateIds", v[1]);
					} else if (v[0].equalsIgnoreCase("serverDeleteIds")) {
						res.put("serverDeleteIds", v[1]);
					}
				}
			}
		}
		return res;
	}


	@Override
	public boolean isContactCanReadAndWrite() {
		return true;
	}

	@Override
	public void onRunning() {

	}

	@Override
	public void onSyncFailData(List contentValuesList) {
	}

	@Override
	public void onPreExecuteAuthSession(Auth auth) {

	}

	@Override
	public void onProgress(Auth auth, final ContactAction action, final int cur, final int total) {
		Logger.d("devuser contact_sync_-1 onProgress: " + cur + "");
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Each phase fills its own share of the overall percentage
				float syncPercent = 0f;
				// Read fills 10–50%, add 50–80%, update 80–95% and delete 95–100%. For example, an
				// add with cur 5 of total 10 gives 50 + 0.5 × 30 = 65. Any other action posts 0.
				if(action == ContactAction.CONTACT_ACTION_ADD){
					syncPercent = 50f + ((float)cur / total) * 30f;
				}else if(action ==ContactAction.CONTACT_ACTION_UPDATE){
					syncPercent = 80f + ((float)cur / total) * 15f;
				}else if(action ==ContactAction.CONTACT_ACTION_DELETE){
					syncPercent = 95f + ((float)cur / total) * 5f;
				}else if(action ==ContactAction.CONTACT_ACTION_READ){
					syncPercent = 10f + ((float)cur / total) * 40f;
				}
				SyncEvent syncEvent = new SyncEvent();
				syncEvent.progress = syncPercent;
				Logger.d("devuser contact_sync_0 onProgress: " +syncEvent.getProgress());
				ContactEventDispatcher.getInstance().post(syncEvent);
			}
		});

	}

	public int getRemoteContactCount() {
		int count = 0;
		count = ContactSyncManager.getInstance()
				.getRemoteContactCounts(getAuth());
		return count;
	}

	public int getLocalContactCount() {
		int count = 0;
		count = ContactAccessor.getInstance().getLocalContactsCount(context);
		return count;
	}

	public void startIntervalSync(SyncAction action,
			IntervalAction intervalAction, long delay) {
		// Cancels any existing schedule first, so only the new one stays active, and stores the
		// Auth before it starts.
		ContactSyncManager.cancelIntervalSync(context);
		ContactSyncManager.saveAuth(context, getAuth());
		ContactSyncManager.startIntervalSync(context, getAuth(), action,
				intervalAction, delay);
	}

	public void cancelIntervalSync() {
		ContactSyncManager.cancelIntervalSync(context);
	}

	/**
	 * Runs the same steps whether enabling or disabling: it stores the flag for CONTACT_SYNC2,
	 * stores the Auth, starts ContactSyncService, sets this listener and broadcasts the
	 * sync-contact action.
	 */
	public void setAutoSyncEnabled(boolean isEnable) {
		ContactSyncManager.setEnableAutoSync(context, isEnable,
				SyncAction.CONTACT_SYNC2);
		ContactSyncManager.saveAuth(context, getAuth());
		Intent service = new Intent(context, ContactSyncService.class);
		context.startService(service);
		ContactSyncManager.getInstance().setContactSyncListener(this);
		Intent intent = new Intent("com.chinamobile.rcs.ACTION_SYNC_CONTACT");
		context.sendBroadcast(intent);
	}

	public boolean isAutoSyncEnabled() {
		return ContactSyncManager.getEnableAutoSync(context);
	}

	public void setSyncOnlyWifi(boolean enable) {
		ContactSyncManager.setOnlySyncEnableViaWifi(context, enable);
	}

	public boolean isSyncOnlyWifi() {
		return ContactSyncManager.getOnlySyncEnableViaWifi(context);
	}

	public List<ContactEntity> getContactList() {
		// Both numeric arguments are 0. A null or empty response yields a new empty list instead
		// of being parsed.
		String v = ContactManager.getInstance().getContactList(getAuth(), 0, 0);
		List<ContactEntity> contact = null;
		if (v != null && !v.equals("")) {
			contact = ContactListParser.parse(v, context);
		} else {
			contact = new ArrayList<ContactEntity>();
		}
		return contact;
	}

}
