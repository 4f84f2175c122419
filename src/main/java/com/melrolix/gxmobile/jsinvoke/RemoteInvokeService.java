/*
 * Exposes the same page methods as WebAppBridge under an older listener type.
 */
package com.melrolix.gxmobile.jsinvoke;

import android.app.Activity;
import android.webkit.WebView;

import com.melrolix.gxmobile.jsbridge.WebAppBridge;

/**
 * 旧版页面接口名，功能同 WebAppBridge
 */
public class RemoteInvokeService extends WebAppBridge {

    public interface OnJSInvokeHandlerListener {
        void onJSBack(boolean isClose);
    }

    public RemoteInvokeService(Activity activity, WebView webView, String url, String backMode,
                               final OnJSInvokeHandlerListener listener) {
        // The adapter passes backHome through unchanged as isClose; the listener must not be null.
        super(activity, webView, url, backMode, new PageBackListener() {
            @Override
            public void onBackResult(boolean backHome) {
                listener.onJSBack(backHome);
            }
        });
    }
}
