/*
 * Shows a launch advertisement for a countdown of a few seconds and then closes itself. onCreate
 * reads the countdown length from preferences and starts a CountDownTimer that redraws the skip
 * label each second and finishes the screen when time runs out. It then binds the views and loads
 * the first valid ad from PushAdDao. That ad's category picks how its media is shown, and its
 * brand field picks which of the skip label and link button appear. One click listener handles the
 * ad area, the link button and the skip label, and it sets linkOpened before finishing.
 */
package com.melrolix.gxmobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolix.gxmobile.dao.PushAdDao;
import com.melrolix.gxmobile.entity.ProductInfo;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.GifView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ADActivity extends Activity {
    private TextView skipView;
    private GifView gifView;
    private RelativeLayout adLayout;
    private Button linkButton;
    private WebView webView;
    private ADClickListener clickListener;

    private int countdownSeconds;
    private List<ProductInfo> adList;
    private boolean linkOpened = false;
    private CountDownTimer countDownTimer;
    private String linkUrl, linkId, localFilePath, showType, adType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        try {
            StatusBarUtil.setStatusBarColor(this,R.color.top_bar_bg);
            // countdown length in seconds, 3 by default
            String seconds = App.getPrefs().getString("countdown");
            if (TextUtils.isEmpty(seconds)) {
                countdownSeconds = 3;
            } else {
                countdownSeconds = Integer.parseInt(seconds);
            }
            // The total length is countdownSeconds × 1000 ms, with one tick per second. The first
            // tick comes through the main thread's message queue, so it runs after initViews has
            // set skipView.
            countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 2999 ms remaining shows as "2".
                    String count = String.valueOf(millisUntilFinished / 1000);
                    SpannableString span = new SpannableString(count + " 跳过");

                    // The digits of the count get the larger style, and the space plus the
                    // two-character label after them the smaller one.
                    span.setSpan(new RelativeSizeSpan(1.2f), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new RelativeSizeSpan(0.8f), count.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(Color.WHITE), count.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    skipView.setText(span);
                }

                // A click finishes the activity, and onDestroy then cancels this timer. As a
                // result, onFinish normally runs only when the countdown expires on its own.
                public void onFinish() {
                    skipView.setVisibility(View.GONE);
                    if (!linkOpened) {
                        finish();
                    }
                    // open a pending page once the countdown is over
                    if (!TextUtils.isEmpty(App.token)) {
                        Intent intent = new Intent(ADActivity.this, InfoViewActivity.class);
                        intent.putExtra("url", App.token);
                        startActivity(intent);
                        App.token = "";
                    }
                }
            }.start();

            initViews();
            loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views or starting activities after
        // the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void initViews() {

        skipView = (TextView) findViewById(R.id.tv_go);
        gifView = (GifView) findViewById(R.id.gif);
        adLayout = (RelativeLayout) findViewById(R.id.ly_ad);
        linkButton = (Button) findViewById(R.id.bt_link);
        webView = (WebView) findViewById(R.id.webView);

        // A single listener instance serves all three views and tells them apart by view id.
        clickListener = new ADClickListener();

        adLayout.setOnClickListener(clickListener);
        skipView.setOnClickListener(clickListener);
        linkButton.setOnClickListener(clickListener);
    }

    private void loadAd() {

        // Only the first valid ad is used, and its fields are copied into the activity's fields
        // for the click handler to read. With an empty list, every field stays null.
        adList = PushAdDao.getInstance().getValidAds();
        if (adList.size() > 0) {
            linkUrl = adList.get(0).getProductUrl();
            linkId = adList.get(0).getProductId();
            showType = adList.get(0).getProductBrand();  // "1": skip button, "2": link button
            adType = adList.get(0).getProductCategory();  // "1": GIF, "2": web page, otherwise image
            try {
                // The same field is the page URL for type "2" and, URL-encoded, the downloaded
                // file's name. Encoding flattens a value like "a/b c.gif" into "a%2Fb+c.gif", a
                // single file directly under GX_Download.
                localFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/" + URLEncoder.encode(adList.get(0).getProductPrice(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        try {
            // If no ad was valid, adType is null and equals throws. The empty catch then leaves
            // the layout's default visibilities unchanged.
            if (adType.equals("1")) {
                gifView.setMovieResourceUrl(localFilePath);
                gifView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            } else if (adType.equals("2")) {
                loadWebPage(adList.get(0).getProductPrice());
                gifView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            } else {
                gifView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                // For any other category, the local file is decoded as the background of the whole
                // ad area.
                adLayout.setBackgroundDrawable(BitmapDrawable.createFromPath(localFilePath));
            }

            // This runs before the showType checks, so a showType containing "2" makes the button
            // visible again. The bt_link case then ignores clicks when linkUrl is empty.
            if (TextUtils.isEmpty(linkUrl)) {
                linkButton.setVisibility(View.GONE);
            }

            // contains is used rather than equals, so "12" or "1,2" counts as both. A value with
            // neither digit leaves both views as they were.
            if (showType.contains("1") && !showType.contains("2")) {
                skipView.setVisibility(View.VISIBLE);
                linkButton.setVisibility(View.GONE);
            } else if (!showType.contains("1") && showType.contains("2")) {
                skipView.setVisibility(View.GONE);
                linkButton.setVisibility(View.VISIBLE);
            } else if (showType.contains("1") && showType.contains("2")) {
                skipView.setVisibility(View.VISIBLE);
                linkButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    private void loadWebPage(String url) {

        // These named JavaScript interfaces, which older platform WebViews register on their own,
        // are removed before JavaScript is enabled below.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        String userAgent = mWebSettings.getUserAgentString();
        // The default agent string is kept, with this marker appended after a space.
        mWebSettings.setUserAgentString(userAgent + " GxMobileEhallAppMessenger");
        // A cached copy is used even when expired; the network is used only when nothing is
        // cached.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        // getDir creates the private directory if it is missing.
        mWebSettings.setAppCachePath(getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());
        mWebSettings.setAppCacheEnabled(true);

        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // loadAd has already made the WebView visible, so this call only confirms it after
                // each page load.
                webView.setVisibility(View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }

    class ADClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ly_ad:
                    // The ad area opens the link only when showType has "1" without "2", meaning
                    // no link button is shown. It also requires a non-empty linkUrl.
                    if (showType != null && showType.contains("1") && !showType.contains("2") && !TextUtils.isEmpty(linkUrl)) {
                        CalnenixTracker.trackClickDetailed(ADActivity.this, "adlink", "启动页广告", linkUrl, "", "");
                        Intent intent = new Intent(ADActivity.this, InfoViewActivity.class);
                        intent.putExtra("url", linkUrl);
                        intent.putExtra("id", linkId);
                        startActivity(intent);
                        // This flag is set before finish so that a late onFinish does not call
                        // finish a second time.
                        linkOpened = true;
                        finish();
                    }
                    break;

                case R.id.bt_link:
                    if (TextUtils.isEmpty(linkUrl)) {
                        break;
                    }
                    CalnenixTracker.trackClickDetailed(ADActivity.this, "adlink", "启动页广告", linkUrl, "", "");
                    Intent intent = new Intent(ADActivity.this, InfoViewActivity.class);
                    intent.putExtra("url", linkUrl);
                    intent.putExtra("id", linkId);
                    startActivity(intent);
                    linkOpened = true;
                    finish();
                    break;

                // Skipping records the click against the ad's linkUrl and closes the screen
                // without opening anything.
                case R.id.tv_go:
                    skipView.setVisibility(View.GONE);
                    CalnenixTracker.trackClickDetailed(ADActivity.this, "adlink", "跳过", linkUrl, "", "");
                    finish();
                    linkOpened = true;
                    break;
            }
        }
    }
}
