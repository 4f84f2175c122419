/*
 * Creates the WebView that shows card pages: a fixed size in pixels converted from dp, a white
 * background, no scrollbars, JavaScript on and UTF-8 text.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 显示卡片页面的WebView。
 */
class HCardViewHelper {

    /**
     * 宽高以dp计；背景是一块可调透明度的白色。
     */
    static WebView createWebView(Context context, int widthDp, int heightDp) {
        WebView webView = new WebView(context);
        // The layout params are of FrameLayout type, which fits a FrameLayout parent.
        webView.setLayoutParams(new FrameLayout.LayoutParams(DensityUtil.dp2px(context, widthDp), DensityUtil.dp2px(context, heightDp)));
        webView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings settings = webView.getSettings();
        // The card page's buttons run JavaScript (Android.copy and the others), so they do nothing
        // unless JavaScript is enabled.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        return webView;
    }
}
