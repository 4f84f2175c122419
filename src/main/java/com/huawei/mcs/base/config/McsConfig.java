package com.huawei.mcs.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.mcs.base.McsRuntime;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's key/value settings: addresses, the logged-in user and tuning switches. Values live in
 * memory; save() also writes them to the app's preferences, and init() reads those back, so a saved
 * login survives a restart. Keys the SDK reads without a null check start with a default.
 */
public final class McsConfig {
    private static final String PREFS = "mcs_config";
    private static final Map<String, Object> DEFAULTS = new HashMap<String, Object>();
    private static final Map<String, Object> values = new HashMap<String, Object>();
    private static Context context;

    static {
        DEFAULTS.put("Mcs_Request_SocketBuffer", "8192");
        DEFAULTS.put("Mcs_ProgressInterval", Integer.valueOf(1000));
        DEFAULTS.put("hiCloud_SyncCacheOperation", Integer.valueOf(0));
        DEFAULTS.put("HiCloud_Msg_DelSessionMsgs", Integer.valueOf(1000));
        DEFAULTS.put("HiCloud_Msg_DelSessionMax", "3");
        DEFAULTS.put("hiCloud_Upload_ExpireTime", Integer.valueOf(7));
        DEFAULTS.put("hiCloud_flashupload", Boolean.TRUE);
        DEFAULTS.put("use_https_hicloud_msg", Boolean.FALSE);
        DEFAULTS.put("use_https_hicloud_share", Boolean.FALSE);
        // a token whose lifetime was never given counts as expired
        DEFAULTS.put("user_token_expire", "0");
    }

    private McsConfig() {
    }

    /** Binds the store to the app and loads what an earlier save() kept. */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            values.put(e.getKey(), e.getValue());
        }
    }

    public static Context getApplicationContext() {
        return context != null ? context : McsRuntime.getContext();
    }

    public static synchronized String get(String key) {
        Object v = getObject(key);
        return v == null ? null : String.valueOf(v);
    }

    public static synchronized Object getObject(String key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return DEFAULTS.get(key);
    }

    /** Reads a switch stored as Boolean or as "true"/"false"; dflt when unset. */
    public static synchronized boolean getObjectConvert(String key, boolean dflt) {
        Object v = getObject(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v == null ? dflt : Boolean.parseBoolean(String.valueOf(v));
    }

    /** Sets a value; null removes it. */
    public static synchronized void setString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public static void set(String key, String value) {
        setString(key, value);
    }

    /** Sets the values and writes them to the app's preferences. */
    public static synchronized void save(Map<String, String> map) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        for (Map.Entry<String, String> e : map.entrySet()) {
            setString(e.getKey(), e.getValue());
            if (editor != null) {
                if (e.getValue() == null) {
                    editor.remove(e.getKey());
                } else {
                    editor.putString(e.getKey(), e.getValue());
                }
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    private static SharedPreferences prefs() {
        Context ctx = getApplicationContext();
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
