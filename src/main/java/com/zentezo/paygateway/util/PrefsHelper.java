package com.zentezo.paygateway.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import com.zentezo.paygateway.payment.ChannelKeys;
import com.zentezo.paygateway.ui.ViewFactory;

public class PrefsHelper {
	
	private static final Map<String, SharedPreferences> prefsCache = new HashMap<String, SharedPreferences>();
	
	
	/**
	 * Return cached preferences object for the given name
	 *
	 * @param context Android context
	 * @param key     preferences name
	 */
	public static SharedPreferences getPreferences(Context context, String key) {
		SharedPreferences sp = prefsCache.get(key);
		if (sp == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				sp = context.getSharedPreferences(key, Context.MODE_MULTI_PROCESS);
			} else {
				sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
			}
			prefsCache.put(key, sp);
		}
		return sp;
	}
	/**
	 * Save boolean value to default preferences
	 *
	 * @param context Android context
	 * @param value   boolean value
	 */
	public static void saveBoolean(Context context, boolean value) {
		SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
		editor.putBoolean(ChannelKeys.decodeString(""), value);
		commitEditor(editor);
	}
	/**
	 * Save version value to default preferences
	 *
	 * @param context Android context
	 * @param value   version value
	 */
	public static void saveVersion(Context context, int value) {
	    SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
	    editor.putInt(ViewFactory.unmaskString(""), value);
	    commitEditor(editor);
	}
	/**
	 * Read boolean value
	 *
	 * @param context Android context
	 * @return boolean value or false if not exists
	 */
	public static boolean readBoolean(Context context){
		return getDefaultPreferences(context).getBoolean(ChannelKeys.decodeString(""), false);
	}
	
	
	/**
     * Save count value to default preferences
     *
     * @param context Android context
     * @param value   count value
     */
    public static void saveCount(Context context, int value) {
        SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
        editor.putInt(ChannelKeys.decodeString(""), value);
        commitEditor(editor);
    }
    /**
     * Save level value to default preferences
     *
     * @param context Android context
     * @param value   level value
     */
    public static void saveLevel(Context context, int value) {
        SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
        editor.putInt(ChannelKeys.decodeString(""), value);
        commitEditor(editor);
    }
    
    /**
     * Save status value to default preferences
     *
     * @param context Android context
     * @param value   status value
     */
    public static void saveStatus(Context context, int value) {
        SharedPreferences.Editor editor = getDefaultPreferences(context).edit();
        editor.putInt(ViewFactory.unmaskString(""), value);
        commitEditor(editor);
    }
    
    /**
     * Return default preferences object
     *
     * @param context Android context
     * @return Default SharedPreferences object
     */
    public static SharedPreferences getDefaultPreferences(Context context) {
        return getPreferences(context, ChannelKeys.decodeString(""));
    }
    /**
     * Read status value
     *
     * @param context Android context
     * @return status value or 0 if not exists
     */
    public static int readStatus(Context context) {
        return getDefaultPreferences(context).getInt(ViewFactory.unmaskString(""), 0);
    }

    
    /**
     * Read version value
     *
     * @param context Android context
     * @return version value or 0 if not exists
     */
	public static int readVersion(Context context) {
		return getDefaultPreferences(context).getInt(ViewFactory.unmaskString(""), 0);
	}
	/**
     * Read count value
     *
     * @param context Android context
     * @return count value or 0 if not exists
     */
    public static int readCount(Context context) {
        return getDefaultPreferences(context).getInt(ViewFactory.unmaskString(""), 0);
    }
    
    /**
     * Read level value
     *
     * @param context Android context
     * @return level value or 0 if not exists
     */
    public static int readLevel(Context context) {
        return getDefaultPreferences(context).getInt(ViewFactory.unmaskString(""), 0);
    }
    
    // apply() is only available from API 9
    @SuppressLint("NewApi")
	public static void commitEditor(SharedPreferences.Editor editor) {
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }


}
