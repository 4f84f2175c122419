/*
 * Contract for plugins run with the host activity, web view, an integer callback and a parameter
 * string, and fed activity results.
 */
package com.melrolix.library.jsinterface.base;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

/**
 * 
 * yhxx 所有插件要必须继承该接口
 * 
 * 
 */
public interface YHXXJSPlugin {

	public void exec(Activity activity, WebView webView, int callback, String params);

	public void onActivityResult(int requestCode, int resultCode, Intent intent);
}
