/*
 * Shows a remote web page inside a MainActivity fragment. The home address is the first
 * bottom-menu entry found under the channel code in the cached "dibu" config. Lifecycle calls
 * (onStart, setUserVisibleHint) decide when to reload. WebClientHandler checks each navigation
 * against a prefix list read from navConfig and runs a load timeout through messageHandler. Bridge
 * callbacks post messages 0 or 1 to that handler to return home or step back. The flags
 * pendingLoad, skipNextReload and scheme are shared across these callbacks, and onActivityResult
 * uploads a picked image and passes the reply back to page script.
 */
package com.melrolix.gxmobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.gxmobile.jsbridge.WebAppBridge;
import com.melrolix.gxmobile.config.ServerConfig;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.download.CookieSyncHelper;
import com.melrolix.gxmobile.entity.ItemGroups;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.FileUtils;
import com.melrolix.gxmobile.utils.PrefsStore;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.ShareTemplateLoader;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.view.CProgressBar;
import com.melrolix.gxmobile.view.CustomHintDialogManager;
import com.melrolix.gxmobile.view.CustomePorgressDialog;
import com.melrolix.gxmobile.view.MyWebView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends Fragment {

    private View rootView;
    /**
     * Set in onAttach by casting the host, so attaching to any other Activity type throws
     * ClassCastException.
     */
    private MainActivity activity;

    private List<ItemInfo> bottomMenus;

    private RelativeLayout animationLayout;
    private MyWebView webView;
    private LinearLayout progressLayout;
    private CProgressBar progressBar;

    private PrefsStore app;
    /**
     * onActivityResult handles only results carrying this code (1001); all other request codes are
     * ignored.
     */
    private int requestCode = 1001;

    private CustomePorgressDialog uploadDialog;
    private RelativeLayout errorLayout;
    private Button refreshButton;
    /**
     * Title that loadConfig passes to ResponseParser.findItemsByTitle to pick this fragment's
     * bottom-menu items.
     */
    private String channelCode = "shangpin";
    private WebSettings webSettings;
    /**
     * First bottom-menu URL, or empty when there are no items; loaded by reloadPage when there is
     * no back history and by message 0.
     */
    public String homeUrl = "";
    /**
     * One-shot flag with values 0 or 1. It is set to 1 after the page hands a URL to another
     * activity, after an image result arrives, or while scheme is empty. checkReload then skips
     * one requested reload and resets it to 0.
     */
    private int skipNextReload = 0;
    /**
     * Set only after the view is inflated and initWebView runs; until then reloadPage and loadUrl
     * only sync cookies.
     */
    private boolean created = false;
    private boolean pendingLoad = true; // 是否需要在onStart中重新加载
    /**
     * Holds "http" normally and is emptied by onPageFinished on the order payment page.
     * checkReload reads an empty value as a cue to skip the next reload.
     */
    private String scheme = "http";
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getPrefs();
        // Runs before any view exists, so homeUrl is already set when onStart first calls
        // reloadPage.
        loadConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 复用已创建的视图
        if (rootView != null) {
            // The cached rootView may still belong to the previous container, and adding a view
            // that already has a parent throws IllegalStateException, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Views are created and the WebView is configured only on this first pass; later calls
            // reuse the same views and page state.
            rootView = inflater.inflate(R.layout.activity_web, null);

            animationLayout = (RelativeLayout) rootView.findViewById(R.id.animation);
            buttonClickListener = new ButtonClickListener();
            titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);
            leftImageview = (ImageView) rootView.findViewById(R.id.header_left);
            headTitle = (TextView) rootView.findViewById(R.id.header_title);
            headTitle.setText("");
            leftImageview.setVisibility(View.INVISIBLE);
            refreshImageView = (ImageView) rootView.findViewById(R.id.header_right);
            webView = (MyWebView) rootView.findViewById(R.id.wv);
            refreshImageView.setVisibility(View.VISIBLE);
            refreshImageView.setImageResource(R.drawable.index_slide_share);
            progressLayout = (LinearLayout) rootView.findViewById(R.id.progressbar_linearlayout);
            progressBar = (CProgressBar) rootView.findViewById(R.id.progressbar);
            progressBar.mode = CProgressBar.DEFAULT_MODE;

            errorLayout = (RelativeLayout) rootView.findViewById(R.id.iv_loading_error);
            refreshButton = (Button) rootView.findViewById(R.id.btn_refresh);
            refreshButton.setOnClickListener(buttonClickListener);

            refreshImageView.setOnClickListener(buttonClickListener);
            leftImageview.setOnClickListener(buttonClickListener);

            // Set before initWebView so reloadPage can load as soon as onStart runs.
            created = true;
            initWebView();
        }

        return rootView;
    }

    private void initWebView() {
        // The page's back answer is posted to messageHandler instead of touching the WebView here,
        // because JavaScript interface calls arrive on a WebView background thread. True posts 0
        // (go home), false posts 1 (step back).
        WebAppBridge webAppBridge = new WebAppBridge(activity,webView,"","",new WebAppBridge.PageBackListener() {
            @Override
            public void onBackResult(boolean isCallback) {
                if (isCallback){
                    messageHandler.sendEmptyMessage(0);
                }else{
                    messageHandler.sendEmptyMessage(1);
                }
            }
        });
        // The script run by the header_left button reaches the app through this name, js_invoke.
        webView.addJavascriptInterface(webAppBridge, "js_invoke");
        // Removes interface names that some older WebView versions register by default, so
        // js_invoke is the only Java object the app leaves exposed.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Passing true also deletes disk cache files, so each new fragment starts without cached
        // resources.
        webView.clearCache(true);
        webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(32768);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        //设置自适应屏幕
        //两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSaveFormData(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Network images stay blocked until onPageFinished unblocks them, so text and layout draw
        // first.
        webSettings.setBlockNetworkImage(true);

        //屏幕自适应WebView大小

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        //为了在获取焦点时候输入文字
        webView.requestFocusFromTouch();
        webSettings.setAppCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and newer, HTTPS pages may load some HTTP subresources in compatibility
            // mode.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setGeolocationDatabasePath(this.getActivity().getFilesDir().getPath());
        // Appends a marker to the default user agent so server pages can tell they run inside this
        // app.
        webSettings.setUserAgentString(webSettings.getUserAgentString()+" GxMobileEhallAppMessenger");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Hides the on-screen zoom buttons while pinch zoom, enabled above, keeps working.
            webSettings.setDisplayZoomControls(false);
        }
        webView.requestFocus();
        webView.setWebViewClient(new WebClientHandler());
        webView.setWebChromeClient(new WebChromeHandler());
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not fetched here; the URL goes to whatever app handles
                // ACTION_VIEW. If none exists, the exception is only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the key-down of Back while there is history; in every other case
                // it returns false so the activity handles the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });

    }


    private void loadConfig() {
        // Both values come from one cached JSON through getConfigValue; a missing key yields an
        // empty string for the parser.
        navConfig = ResponseParser.parseCategoryMenus(getConfigValue("peizhi"));
        bottomMenus = ResponseParser.findItemsByTitle(getConfigValue("dibu"), channelCode);

        // With no matching menu items, homeUrl stays empty and reloadPage loads an empty address.
        if (bottomMenus.size() == 0) {
            homeUrl = "";
        } else {
            homeUrl = bottomMenus.get(0).getUrl();
            if (homeUrl.equals("")) {
                homeUrl = "";
            }
        }

    }

    @Override
    public void onStart() {
        // pendingLoad is true on first start and after the fragment becomes visible, giving one
        // full reload; later starts reload only when the shared preference flag asks for it.
        if (pendingLoad) {
            reloadPage();
            pendingLoad = false;
        } else {
            checkReload();
        }
        super.onStart();
    }

    /**
     * Example: onPageFinished on the payment page empties scheme, so skipNextReload becomes 1. If
     * is_reload_url is true, nothing reloads and both flags reset. If it is false, skipNextReload
     * stays 1 until a later request uses it up.
     */
    private void checkReload() {
        if (scheme.isEmpty()){
            skipNextReload = 1;
        }

        if (app.getBoolean("is_reload_url")) {
            if (skipNextReload == 0) {
                reloadPage();
            }
            skipNextReload = 0;
            // Clearing the preference means one request causes at most one reload.
            app.putBoolean("is_reload_url", false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView's native resources; webView is null only if onCreateView never ran.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // fragment可见，重新加载网页
        if (getUserVisibleHint()) {
            pendingLoad = true;
        } else {
            pendingLoad = false;
        }
    }

    public void reloadPage() {
        // Cookies are synced before every load so the page request carries the current session.
        CookieSyncHelper.syncCookies();
        if (created) {
            // With no back history, the home URL is loaded (which also covers a first load).
            // Otherwise the current page is reloaded, so the user stays where they navigated.
            if (!webView.canGoBack()) {
                webView.loadUrl(homeUrl);
            } else {
                webView.reload();
            }
        }
    }

    public void loadUrl(String url) {
        CookieSyncHelper.syncCookies();
        if (created) {
            webView.loadUrl(url);
        }
    }

    /**
     * Uses the no-argument Handler, bound to the looper of the thread that builds the fragment.
     * Message 1004 is the load timeout, 0 returns home and 1 steps back.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1004:
                    animationLayout.setVisibility(View.GONE);
                    // Drops any other queued timeout so the error layout is shown once per expiry.
                    messageHandler.removeMessages(1004);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    webView.loadUrl(homeUrl);
                    // Clearing history after going home keeps canGoBack false, so Back and
                    // reloadPage treat home as the start again.
                    webView.clearHistory();
                    leftImageview.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    handleBack();
                    break;
            }
        }
    };


    private ItemGroups navConfig;
    private ButtonClickListener buttonClickListener;
    private RelativeLayout titleLayout;
    private ImageView leftImageview;
    private TextView headTitle;
    private ImageView refreshImageView;

    /**
     * Steps back when possible. The header back arrow is hidden when the copied history reports
     * index 0, or when there was nothing to go back to.
     */
    private void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            int index = mWebBackForwardList.getCurrentIndex();
            if (index == 0) {
                leftImageview.setVisibility(View.INVISIBLE);
            }
        } else {
            leftImageview.setVisibility(View.INVISIBLE);
        }
    }


    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_left:
                    // Runs the page's clientDirectorCallBack and passes its result, or the caught
                    // error, to the bridge's handleJSBack.
                    webView.loadUrl("javascript:try{var result = clientDirectorCallBack();js_invoke.handleJSBack(result);}catch(err){js_invoke.handleJSBack(err);}");
                    break;
                case R.id.btn_refresh:
                    // Retries the current page and hides the error overlay that onReceivedError or
                    // the timeout showed.
                    webView.reload();
                    errorLayout.setVisibility(View.GONE);
                    break;
                case R.id.header_right:
                    // Takes a screenshot of the activity before ShareTemplateLoader builds a share
                    // for the current page URL.
                    StatusBarUtil.saveActivityScreenShot(activity);
                    new ShareTemplateLoader(activity, webView.getUrl(), "").load();
                    break;
            }
        }
    }
    // 非白名单地址时提示框显示的内容
    private String hintMessage = "";

    class WebClientHandler extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any reported load error shows the retry overlay over the page.
            errorLayout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isShouldInner;
            Log.i("checkIsWhileListUrl", "checkIsWhileListUrl:" + url);
            if (url.contains("") || url.contains("a.myapp.com") || url.contains("")) {
                view.goBack();
            }

            // A URL with no listed prefix is not loaded at once. A hint dialog appears, and only
            // its OK button loads the URL. Returning true stops the WebView from loading it now.
            if (!isWhiteListUrl(url)) {
                CustomHintDialogManager.show(activity, "", hintMessage, true, "", "", false,
                        new CustomHintDialogManager.CustomeDialogListener() {

                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onClickOk() {
                                webView.loadUrl(url);
                            }

                            @Override
                            public void onClickCancel() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onBackKeyDown() {

                            }
                        });
                isShouldInner = true;
            } else {
                // For a listed URL, app schemes are tried first; the default return then lets the
                // WebView load it.
                openExternalScheme(url);
                isShouldInner = super.shouldOverrideUrlLoading(view, url);
            }
            return isShouldInner;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressLayout.setVisibility(View.VISIBLE);
            animationLayout.setVisibility(View.VISIBLE);
            // stimeout is a preference holding seconds. For example, "15" posts message 1004 after
            // 15000 ms, which shows the error overlay unless onPageFinished cancels it first.
            String stimeout = App.getPrefs().getString("stimeout");
            if (!TextUtils.isEmpty(stimeout)){
                int timeout=Integer.parseInt(stimeout);
                messageHandler.sendEmptyMessageDelayed(1004, timeout*1000);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!TextUtils.isEmpty(webView.getTitle())) {
                headTitle.setText(webView.getTitle());
            }
            // On the order payment page scheme is emptied, so the next checkReload does not reload
            // away from that page.
            if (url.contains("orderpay/OrderPaymentIframeMini")){
                scheme = "";
            }else{
                scheme = "http";
            }

            animationLayout.setVisibility(View.GONE);
            CookieSyncManager.createInstance(App.instance);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.getCookie("");
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            int index = mWebBackForwardList.getCurrentIndex();
            // Index 1 or higher means there is a page behind, so the header back arrow is shown.
            if (index >= 1) {
                leftImageview.setVisibility(View.VISIBLE);
            }
            // Lifts the image block set in initWebView and cancels the pending timeout for this
            // load.
            webSettings.setBlockNetworkImage(false);
            messageHandler.removeMessages(1004);
            if (!webSettings.getLoadsImagesAutomatically()) {
                webSettings.setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops any page with a certificate error from loading.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            try {
                // Any URL starting with "http" (which includes https) loads normally. Others, such
                // as "tel:123", go to an ACTION_VIEW activity, and skipNextReload is set so coming
                // back does not reload. Returning null leaves the request to the WebView.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    skipNextReload = 1;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    response = super.shouldInterceptRequest(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If starting the activity fails, the request falls back to default WebView
                // handling.
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

    }

    class WebChromeHandler extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows the page's alert text in a dialog that cannot be cancelled. JavaScript stays
            // blocked until OK calls result.cancel(), and returning true tells the WebView the
            // alert was handled.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location to the requesting origin for this request, with retain set to false
            // so the grant is not remembered.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is offset by 30: progress 0 shows 30 and 69 shows 99. At 70 or above the bar
            // is hidden.
            if (newProgress >= 70) {
                progressLayout.setVisibility(View.GONE);
            } else {
                progressBar.setProgress(newProgress + 30);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode){
            if (activity.RESULT_OK == resultCode) {
                // Set so that returning from the picker does not reload the page and drop what the
                // user was doing.
                skipNextReload = 1;
                String path = null;
                Uri url = data.getData();
                try {
                    if (url != null) {
                        path = FileUtils.getPath(activity, url);
                        File infile = new File(path);
                        // Files over 1 MiB (1048576 bytes) are refused. The extension check is
                        // case sensitive, so only paths ending in lowercase jpg, png or bmp pass.
                        if (FileUtils.getFileSize(infile) > (1024 * 1024)) {
                            Toast.makeText(activity, "图片文件不能超过1M", Toast.LENGTH_LONG).show();
                            return;
                        } else if (!path.endsWith("jpg") && !path.endsWith("png") && !path.endsWith("bmp")) {
                            Toast.makeText(activity, "图片格式不支持", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // A modal dialog without cancel blocks the screen until either callback
                        // dismisses it.
                        uploadDialog = new CustomePorgressDialog(activity, R.style.LoginDialog);
                        uploadDialog.setMessage("上传中，请稍后...");
                        uploadDialog.setCanceledOnTouchOutside(false);
                        uploadDialog.setCancelable(false);
                        uploadDialog.show();

                        ApiClient.ClientCallback clientCallback = new ApiClient.ClientCallback() {
                            @Override
                            public void onSuccess(String result) {
                                if (uploadDialog != null && uploadDialog.isShowing()) {
                                    uploadDialog.dismiss();
                                }
                                // JSONObject.quote escapes the reply into a valid JavaScript
                                // string literal for the page's uploadImgResult.
                                webView.loadUrl("javascript:uploadImgResult(" + JSONObject.quote(result) + ")");
                            }

                            @Override
                            public void onFailure(String error) {
                                if (uploadDialog != null && uploadDialog.isShowing()) {
                                    uploadDialog.dismiss();
                                }
                                Toast.makeText(activity, "网络暂时无法访问，请稍后再试", Toast.LENGTH_LONG).show();
                            }
                        };
                        ApiClient client = new ApiClient(activity, ServerConfig.uploadUrl, clientCallback);
                        client.uploadNoticePicture(new File(path), activity);
                    }
                    else{
                        Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while resolving the path or starting the upload only dismisses
                    // the dialog; the page gets no callback.
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                }
            }
        }
    }


    private String getConfigValue(String key) {
        // Reads the MAINRESOURCE JSON cached for the current login state. optString returns an
        // empty string for a missing key, and a parse error also leaves the result empty.
        String json = CacheDao.getInstance().getJsonContent(App.getLoginState(), "MAINRESOURCE");
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            data = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private boolean isWhiteListUrl(String targetUrl) {
        try {
            if (navConfig.getBanners() != null) {

                String whiteListString = navConfig.getBanners().get(1).getImage();
                hintMessage = navConfig.getBanners().get(1).getContent();
                if (TextUtils.isEmpty(whiteListString)) {
                    return false;
                } else {
                    String[] whiteStr = whiteListString.split(";");
                    for (int i = 0; i < whiteStr.length; i++) {
                        String s = whiteStr[i];
                        if (targetUrl.startsWith(s)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 配置缺失或格式不符时视为不在白名单中
        }
        return false;

    }


    private void openExternalScheme(String targetUrl) {
        try {
            // 处理支付宝跳转
            if (targetUrl.startsWith("alipays:") || targetUrl.startsWith("alipay") || targetUrl.startsWith("weixin://") || targetUrl.startsWith("alipay://") || targetUrl.startsWith("")) {
                // The URL is parsed as an intent URI. Adding BROWSABLE and clearing the component
                // and selector limit the launch to apps that accept browsable links, not a
                // component named inside the string.
                Intent intent = Intent.parseUri(targetUrl, Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                // With a request code of -1, no result is expected back in this activity.
                activity.startActivityIfNeeded(intent, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When launching fails for the first two prefixes, a dialog offers to open the payment
            // app's download page in a browser.
            if (targetUrl.startsWith("alipays:") || targetUrl.startsWith("alipay")) {
                new AlertDialog.Builder(activity).setMessage("")
                        .setPositiveButton("", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                activity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                            }
                        }).setNegativeButton("", null).show();

            }
        }
    }

}
