package com.chinamobile.icloud.im.sync.platform;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.chinamobile.icloud.im.permission.PermissionManage;
import com.chinamobile.icloud.im.sync.model.Auth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the contact-sync SDK's ContactSyncManager (not served; it syncs with the operator's
 * contact server). The sync settings are kept in the app's preferences; the server is not reachable
 * from here, so a sync task ends in {@code onThrowException} on a worker thread and the remote count
 * is 0.
 */
public class ContactSyncManager {
    private static final String PREFS = "contact_sync_standin";
    private static final ContactSyncManager INSTANCE = new ContactSyncManager();
    private static boolean debugMode;
    private ContactSyncListener listener;

    public static void init(Context context) {
    }

    public static ContactSyncManager getInstance() {
        return INSTANCE;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getRegisterStatus(Context context) {
        return prefs(context).getBoolean("registered", false);
    }

    public static void registerDevice(Context context, String channelId, String apkVersion,
                                      PermissionManage.ICheckPermission check) {
        List<String> missing = new ArrayList<String>();
        for (String permission : new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        prefs(context).edit().putBoolean("registered", true).putString("channelId", channelId).apply();
        if (check != null) {
            check.result(missing.toArray(new String[missing.size()]));
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setContactSyncListener(ContactSyncListener listener) {
        this.listener = listener;
    }

    public void startSyncTask(final Auth auth, final SyncAction action) {
        final ContactSyncListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                l.onThrowException(auth, action, new IOException("contact sync server not reachable"));
            }
        }, "ContactSync").start();
    }

    public int getRemoteContactCounts(Auth auth) {
        return 0;
    }

    public static void saveAuth(Context context, Auth auth) {
        prefs(context).edit().putString("userId", auth.getUserId()).apply();
    }

    public static void startIntervalSync(Context context, Auth auth, SyncAction action,
                                         IntervalAction interval, long delay) {
        prefs(context).edit().putString("interval", interval.name()).putLong("delay", delay).apply();
    }

    public static void cancelIntervalSync(Context context) {
        prefs(context).edit().remove("interval").remove("delay").apply();
    }

    public static void setEnableAutoSync(Context context, boolean enable, SyncAction action) {
        prefs(context).edit().putBoolean("autoSync", enable).apply();
    }

    public static boolean getEnableAutoSync(Context context) {
        return prefs(context).getBoolean("autoSync", false);
    }

    public static void setOnlySyncEnableViaWifi(Context context, boolean enable) {
        prefs(context).edit().putBoolean("wifiOnly", enable).apply();
    }

    public static boolean getOnlySyncEnableViaWifi(Context context) {
        return prefs(context).getBoolean("wifiOnly", false);
    }

    public enum ContactAction {
        CONTACT_ACTION_READ, CONTACT_ACTION_ADD, CONTACT_ACTION_UPDATE, CONTACT_ACTION_DELETE
    }

    public enum SyncAction {
        CONTACT_SYNC2
    }

    public enum IntervalAction {
        DAY, WEEK, MONTH
    }

    public interface ContactSyncListener {
        void onAuthSession(Auth auth, boolean isPre);

        void onPreExecuteAuthSession(Auth auth);

        void onExecuting(Auth auth, SyncAction action);

        void onSync(Auth auth, SyncAction action, boolean isPre);

        void onThrowException(Auth auth, SyncAction action, Exception exception);

        void onHttpResponeText(String url, String response);

        boolean isContactCanReadAndWrite();

        void onRunning();

        void onSyncFailData(List contentValuesList);

        void onProgress(Auth auth, ContactAction action, int cur, int total);
    }
}
