/*
 * Thin wrapper over a single named SharedPreferences file, which is looked up again on every call.
 * Each write opens an editor and commits synchronously. Each getter returns a fixed default when
 * the key is missing: "" for strings, 0 for longs and false for booleans.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	private Context context;

	public PrefsStore(Context context) {
		super();
		this.context = context;
	}

	private SharedPreferences getPrefs() {
		SharedPreferences prefs = context.getSharedPreferences(
				"unicom_oa_share", Context.MODE_APPEND);
		return prefs;
	}

	public void putString(String key, String value) {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * The Long is unboxed when it is stored, so a null value throws.
	 */
	public void putLong(String key, Long value) {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * The Boolean is unboxed when it is stored, so a null value throws.
	 */
	public void putBoolean(String key, Boolean value) {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public String getString(String key) {
		SharedPreferences prefs = getPrefs();
		return prefs.getString(key, "");
	}

	public Long getLong(String key) {
		SharedPreferences prefs = getPrefs();
		return prefs.getLong(key, 0);
	}

	public boolean getBoolean(String key) {
		SharedPreferences prefs = getPrefs();
		return prefs.getBoolean(key, false);
	}

	public void remove(String key) {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}
}
