/*
 * WebView with JavaScript and DOM storage turned on. It loads the static url once, the first time
 * the view is attached to a window.
 */
package com.zentezo.paygateway.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * H5支付页面。页面地址由 {@link #url} 给出，在加入界面后加载，这样之前注册的JS对象在页面中可用
 */
public class PayWebView extends WebView {
	/** 要加载的支付页面地址 */
	public static String url;

	private boolean loaded;

	@SuppressLint("SetJavaScriptEnabled")
	public PayWebView(Context context) {
		super(context);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag is per instance, so detaching and re-attaching does not reload, and a url
		// changed later is not picked up.
		if (!loaded) {
			loaded = true;
			loadUrl(url);
		}
	}
}
