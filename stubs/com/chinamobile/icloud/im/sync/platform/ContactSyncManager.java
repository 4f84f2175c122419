/*
 * Nothing here talks to a server: startSyncTask reads the phone's contacts and keeps them only in
 * this process's memory, keyed by user ID, and getRemoteContactCounts counts those, rather than
 * syncing with and counting on the SDK's contact server.
 */
package com.chinamobile.icloud.im.sync.platform;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;

import com.chinamobile.icloud.im.permission.PermissionManage;
import com.chinamobile.icloud.im.sync.model.Auth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the contact-sync SDK's ContactSyncManager (not served; it syncs with the
 * operator's contact server, which can't be had). The sync settings are kept in the app's
 * preferences. A sync task, on a worker thread, reads the phone's contacts (names and numbers) and
 * keeps them for the account as the contact server would, telling the listener its progress and
 * its end ({@code onThrowException} when the contacts can't be read); the remote count is the
 * number kept for the account.
 */
public class ContactSyncManager {
    private static final String PREFS = "contact_sync_standin";
    private static final ContactSyncManager INSTANCE = new ContactSyncManager();
    /** What the contact server keeps: each account's contacts, contact ID -> "name:number,number". */
    private static final Map<String, Map<String, String>> KEPT = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    private static boolean debugMode;
    private static Context appContext;
    private ContactSyncListener listener;

    public static void init(Context context) {
        appContext = context;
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
        // Registration here only sets a local flag, and does so whether or not the contact
        // permissions are granted; no device is registered with any server.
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
                try {
                    Map<String, String> phone = readContacts(auth, l);
                    Map<String, String> kept = new LinkedHashMap<String, String>();
                    for (Map.Entry<String, String> contact : phone.entrySet()) {
                        kept.put(contact.getKey(), contact.getValue());
                        l.onProgress(auth, ContactAction.CONTACT_ACTION_ADD, kept.size(), phone.size());
                    }
                    KEPT.put(auth.getUserId(), kept);
                    l.onSync(auth, action, true);
                } catch (Exception e) {
                    l.onThrowException(auth, action, e);
                }
            }
        }, "ContactSync").start();
    }

    private static Map<String, String> readContacts(Auth auth, ContactSyncListener l) throws IOException {
        Cursor c = appContext.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (c == null) {
            throw new IOException("the phone's contacts cannot be read");
        }
        Map<String, String> contacts = new LinkedHashMap<String, String>();
        try {
            while (c.moveToNext()) {
                String had = contacts.get(c.getString(0));
                contacts.put(c.getString(0), (had == null ? c.getString(1) + ":" : had + ",") + c.getString(2));
                l.onProgress(auth, ContactAction.CONTACT_ACTION_READ, c.getPosition() + 1, c.getCount());
            }
        } finally {
            c.close();
        }
        return contacts;
    }

    public int getRemoteContactCounts(Auth auth) {
        Map<String, String> kept = KEPT.get(auth.getUserId());
        return kept == null ? 0 : kept.size();
    }

    public static void saveAuth(Context context, Auth auth) {
        prefs(context).edit().putString("userId", auth.getUserId()).apply();
    }

    /**
     * The auth and action arguments are ignored and no sync is ever scheduled; only the interval
     * and delay are stored, where the SDK would start periodic syncing.
     */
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
