/*
 * Object exposed to the H5 pay page as its JS bridge. The constructor only stores the activity,
 * web view, return code and return info.
 */
package com.zentezo.paygateway.web;

import android.app.Activity;

/**
 * H5支付页面中的JS对象 "aspireweb"，持有要回传给支付服务商的返回码和返回信息。
 * 页面调用的方法名不在代码中，这里不提供。
 */
public class JsBridge {
	private Activity activity;
	private PayWebView webView;
	private String returnCode;
	private String returnInfo;

	public JsBridge(Activity activity, PayWebView webView, String returnCode, String returnInfo) {
		this.activity = activity;
		this.webView = webView;
		this.returnCode = returnCode;
		this.returnInfo = returnInfo;
	}
}
