/*
 * Hosts a WebView that opens a page whose address is built from the intent extras, shows loading
 * progress in a bar, and lets scripts on that page start a native payment through a bridge object
 * registered as "android_pay". onCreate copies the extras into fields and builds URL. initView
 * then wires the progress and page clients, initData enables JavaScript and loads URL, and finally
 * the bridge is added. The page client records each page address in currentPageUrl, and the bridge
 * compares it with URL so that payNative reaches PayFactory only while the page shares URL's
 * scheme, host and port. Two header buttons step back through history or close the screen.
 */
package com.velrivan.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velrivan.R;
import com.velrivan.pay.PayFactory;
import com.velrivan.util.CommonConstants;
import com.velrivan.util.CommonLogUtil;
import com.velrivan.util.PromptManager;

public class CommonWebActivity extends Activity {


    private String TAG = CommonWebActivity.class.getSimpleName();

    /**
     * Query values copied from the intent extras, and the address built from them; URL is also the
     * reference address for the check in isMainOrigin.
     */
    String loginno = "", cp = "", co = "", c = "", e = "", s = "",URL ="";
    private WebView wv;
    private ProgressBar bar;
    /**
     * Written by the page callbacks on the UI thread and read by payNative on the WebView's bridge
     * thread, so volatile makes the latest address visible there.
     */
    private volatile String currentPageUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flowcheck);

        Intent intent = getIntent();

        if(intent != null) {
            Bundle bundle = intent.getExtras();

            loginno = bundle.getString("loginno");
            cp = bundle.getString("cp");
            co = bundle.getString("co");
            c = bundle.getString("c");
            e = bundle.getString("e");
            s = bundle.getString("s");
            // Each extra follows its key, with & between pairs, in the fixed order loginno, cp,
            // co, c, e, s; for example loginno 138 and cp 01 give the prefix followed by
            // loginno=138&cp=01&co=...
            URL = CommonConstants.HTTP_MAIN_PORT+"loginno="+loginno+"&cp="+cp+"&co="+co+"&c="+c+"&e="+e+"&s="+s;
            CommonLogUtil.e(TAG,URL);
        }

        // initView has to run first because initData reads the settings of wv, which initView
        // assigns.
        initView();
        initData();

       // Page scripts reach payNative through the name android_pay.
       wv.addJavascriptInterface(getHtmlObject(), "android_pay");
    }

    private void initView() {
        bar = (ProgressBar) findViewById(R.id.myProgressBar);
         wv = (WebView) findViewById(R.id.wv);
         // Removes any objects registered under these three names, leaving android_pay as the
         // bridge this activity adds.
         wv.removeJavascriptInterface("searchBoxJavaBridge_");
         wv.removeJavascriptInterface("accessibility");
         wv.removeJavascriptInterface("accessibilityTraversal");
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if hidden and moves it,
                // so a later load after completion brings the bar back.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                CommonLogUtil.e(TAG,"progress" + newProgress);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(CommonWebActivity.this, "请重试！ " + description, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Both start and finish store the address, so the origin check already sees a
                // redirect target while its load is still running.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                currentPageUrl = url;
                PromptManager.hideCustomProgressBar();
                super.onPageFinished(view, url);
            }
        });
    }
    private void initData() {


        WebSettings settings = wv.getSettings();
        // JavaScript must be on for page scripts to call the bridge; setUserAgentString replaces
        // the whole default user agent with this fixed value.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUserAgentString("rechargeSDK_Android");
        wv.loadUrl(URL);
        topBack();
        topfinish();

    }

    /**
     * 供JS调用的支付接口
     */
    private Object getHtmlObject() {
        // Only methods marked @JavascriptInterface on this anonymous object are callable from page
        // scripts.
        Object insertObj = new Object() {
            @JavascriptInterface
            public void payNative(final String paymentStr) {
                CommonLogUtil.e(TAG, "JS调用本地Android的payNative方法调起支付--paymentStr--" + paymentStr);

                // A call made while the page is on another scheme, host or port is logged and
                // dropped; otherwise the payment string goes to PayFactory unchanged, with this
                // activity as context.
                if (!isMainOrigin(currentPageUrl)) {
                    CommonLogUtil.e(TAG, "payNative ignored for page " + currentPageUrl);
                    return;
                }
                PayFactory.pay(CommonWebActivity.this, paymentStr);
            }
        };
        return insertObj;
    }

    private boolean isMainOrigin(String pageUrl) {
        if (pageUrl == null || URL == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri main = Uri.parse(URL);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(main.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(main.getHost())
                && page.getPort() == main.getPort();
    }

    /**
     * Back button: goes one step back in WebView history while there is any, and closes the
     * activity from the first page.
     */
    public void topBack() {
        LinearLayout topback = (LinearLayout) findViewById(R.id.ll_base_top_back);
        wv = (WebView) findViewById(R.id.wv);
        //返回按钮点击事件
        topback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv.canGoBack()) {
                    wv.goBack();
                } else if (!wv.canGoBack()) {
                    finish();
                }

            }
        });
    }

    /**
     * Close button finishes the activity at once, whatever history the WebView holds.
     */
    public void topfinish() {
        LinearLayout topfinish = (LinearLayout) findViewById(R.id.ll_base_top_close);
        wv = (WebView) findViewById(R.id.wv);

        //关闭按钮点击事件
        topfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
