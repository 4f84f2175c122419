/*
 * Hosts one web page in a WebView and links it to native features: a title bar, loading overlay,
 * load-timeout error view and a right-hand menu popup. onCreate binds views, reads the intent,
 * configures the WebView and sets the header icon, in that order. Each URL is checked against a
 * prefix whitelist from cached configuration, and a confirmation dialog guards unlisted ones. The
 * inner WebView and chrome clients drive progress, title, cookies and a Handler-based timeout.
 * onActivityResult turns picker, crop, contact and file-chooser results into uploads or JavaScript
 * calls into the page, while needReload and a shared preference decide whether onResume reloads.
 */
package com.melrolix.gxmobile.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.jsbridge.WebAppBridge;
import com.melrolix.gxmobile.config.ServerConfig;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.download.CookieSyncHelper;
import com.melrolix.gxmobile.entity.ItemGroups;
import com.melrolix.gxmobile.entity.ItemInfo;
import com.melrolix.gxmobile.interfaces.AppState;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.network.ImageSaveTask;
import com.melrolix.gxmobile.service.GestureCheckService;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.FileUtils;
import com.melrolix.gxmobile.utils.PopupAdManager;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.CProgressBar;
import com.melrolix.gxmobile.view.FunctionPopup;
import com.melrolix.gxmobile.view.CustomHintDialogManager;
import com.melrolix.gxmobile.view.CustomePorgressDialog;
import com.melrolix.library.jsinterface.base.BaseWebActivity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoViewActivity extends BaseWebActivity {
    private WebSettings webSettings;
    private CProgressBar progressBar;
    private WebView webView;
    private LinearLayout progressLayout;
    private RelativeLayout titleLayout;
    private ImageView headerLeft;
    private TextView headerTitle;
    private Button refreshButton;
    private RelativeLayout loadingLayout;
    private SmartImageView headerRight;
    private RelativeLayout errorLayout;
    private CustomePorgressDialog loadingDialog;
    /**
     * Set from the intent extra of the same name; when true the title bar stays hidden on every
     * page.
     */
    private Boolean sharePage;
    private String pageTitle = "";
    private String pageUrl = "";
    private String backMode = "";
    /**
     * Set to 1 whenever a result or external intent is about to bring this activity back, so that
     * the next onResume skips the preference-triggered reload once; onResume resets it to 0.
     */
    private int needReload = 0;
    /**
     * Only filled for the shop title case in initHeaderRightIcon; null otherwise, which keeps the
     * right icon always visible.
     */
    private List<String> hiddenRightUrls;
    /**
     * Default text for the unlisted-URL dialog; isUrlAllowed overwrites it with the configured
     * message whenever it can read the second banner.
     */
    private String riskMessage = "打开的地址存在风险！";

    private String initialTitle = "";
    /**
     * Request code for the WebView file chooser started by openImageChooser and matched again in
     * onActivityResult.
     */
    private final int FILE_CHOOSER_REQUEST = 1707;
    private String longClickImageUrl = "";
    private String pageId = "";
    /**
     * A result for this code starts an immediate upload of the picked image; CROP_IMAGE_REQUEST
     * instead first launches ClipImageActivity, whose result comes back under request code 2.
     */
    private static int PICK_IMAGE_REQUEST = 1001;
    private static int CROP_IMAGE_REQUEST = 1002;
    /**
     * Parsed from the "peizhi" entry of the cached main resource; its banners feed the URL
     * whitelist and its first product feeds the footer class names used by toggleFootButtons.
     */
    private ItemGroups menuConfig;
    private List<ItemInfo> shopList;


    /**
     * Runs on the main thread, so the bridge listener and the delayed timeout can touch views
     * safely: 10 finishes the activity, 11 performs a normal back step, 1004 is the load timeout
     * posted by onPageStarted.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(
                Message msg) {
            switch (msg.what) {
                case 10:
                    finish();
                    break;

                case 11:
                    handleBack();
                    break;
                // 页面加载超时：隐藏加载动画并显示错误页
                case 1004:
                    loadingLayout.setVisibility(View.GONE);
                    // Drops any further queued timeouts, since each page start may have posted its
                    // own.
                    messageHandler.removeMessages(1004);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The call order matters: bindViews must run before initIntentData, which sets the title
     * layout and loads the URL, and initIntentData must run before initWebView, which passes
     * pageUrl and backMode into the bridge.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.top_bar_bg);

        // WebView requires this switch before any WebView is created, so it comes before
        // setContentView; it lets the share screenshot capture the whole page rather than only the
        // visible part.
        enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_webviewclient);
        bindViews();

        initIntentData();
        initWebView();
        initHeaderRightIcon();
        StatusBarUtil.loadBackgroundImages();
    }

    private void initIntentData() {
        // menuConfig is parsed before any URL check because isUrlAllowed reads its banners.
        menuConfig = ResponseParser.parseCategoryMenus(getMainResource("peizhi"));
        pageTitle = getIntent().getStringExtra("title");
        initialTitle = getIntent().getStringExtra("title");
        pageUrl = getIntent().getStringExtra("url");
        pageId = getIntent().getStringExtra("id");
        backMode = getIntent().getStringExtra("backmode");
        sharePage = getIntent().getBooleanExtra("sharePage", false);
        // Pages opened as shares, or whose URL carries the activity-page path, show without the
        // native title bar; the same test is repeated on every navigation and page finish.
        if (sharePage || pageUrl.contains("10086.cn/huodong-cztx/")) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        // Missing extras are normalised to empty strings so later equals and setText calls do not
        // see null.
        if (TextUtils.isEmpty(backMode)) {
            backMode = "";
        }
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "";
        }
        headerTitle.setText(pageTitle);
        if (getIntent().getBooleanExtra("clearWebViewHistory", false))
            webView.clearHistory();
        // Cookies are synced before the first load so the initial request carries them.
        CookieSyncHelper.syncCookies();
        // Listed prefixes load directly; any other URL waits for the user: "open" loads it anyway,
        // while cancel or back closes the activity because nothing has been shown yet.
        if (isUrlAllowed(pageUrl)) {
            webView.loadUrl(pageUrl);
        } else {
            CustomHintDialogManager.show(this, "系统安全提示", riskMessage, true, "取消", "打开", false, new CustomHintDialogManager.CustomeDialogListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {
                }

                @Override
                public void onClickOk() {
                    webView.loadUrl(pageUrl);
                }

                @Override
                public void onClickCancel() {
                    finish();
                }

                @Override
                public void onBackKeyDown() {
                    finish();
                }
            });
        }
    }

    private void initWebView() {
        // The bridge's back listener only posts to messageHandler: true means leave the activity
        // (message 10), false means a normal back step (message 11).
        final WebAppBridge jsInterfaceApi = new WebAppBridge(this, webView, pageUrl, backMode, new WebAppBridge.PageBackListener() {
            @Override
            public void onBackResult(boolean backHome) {
                if (backHome) {
                    messageHandler.sendEmptyMessage(10);
                } else {
                    messageHandler.sendEmptyMessage(11);
                }
            }
        });
        addJavascriptInterface(webView);
        // Exposed to page scripts as "js_invoke"; onKeyDown and the header back button call its
        // handleJSBack through this name.
        webView.addJavascriptInterface(jsInterfaceApi, "js_invoke");
        // These names are removed so they are not left registered on the WebView alongside
        // js_invoke.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.clearCache(true);
        webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setSavePassword(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(32768);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The suffix is appended to the default agent so pages can recognise they are running
        // inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString()
                + "GxMobileEhallAppMessenger");
        // Network images stay blocked until onPageFinished clears the flag, so text and layout
        // appear before images load.
        webSettings.setBlockNetworkImage(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        // Uses a private app directory, created if missing by getDir, as the geolocation database
        // path.
        String cacheDirPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(cacheDirPath);
        webView.setDrawingCacheEnabled(true);
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new InfoWebViewClient(this));
        webView.setWebChromeClient(new InfoWebChromeClient());
        // Downloads are not handled in the WebView; the URL is passed to whatever app handles
        // ACTION_VIEW, and if none exists the click is silently ignored apart from the stack
        // trace.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.infoview);

        clickHandler = new ClickHandler();
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        headerLeft = (ImageView) findViewById(R.id.header_left);

        headerTitle = (TextView) findViewById(R.id.header_title);
        headerRight = (SmartImageView) findViewById(R.id.header_right);
        progressLayout = (LinearLayout) findViewById(R.id.progressbar_linearlayout);
        loadingLayout = (RelativeLayout) findViewById(R.id.animation);
        progressBar = (CProgressBar) findViewById(R.id.progressbar);
        // The bar starts in default mode; onPageStarted and onProgressChanged then set its value.
        progressBar.mode = CProgressBar.DEFAULT_MODE;
        errorLayout = (RelativeLayout) findViewById(R.id.iv_loading_error);
        refreshButton = (Button) findViewById(R.id.btn_refresh);

        headerLeft.setOnClickListener(clickHandler);
        headerRight.setOnClickListener(clickHandler);
        refreshButton.setOnClickListener(clickHandler);
        ImageLongClickListener longClickListener = new ImageLongClickListener();
        // Registered on the WebView itself so the hit test reflects what was long-pressed on the
        // page.
        webView.setOnLongClickListener(longClickListener);
    }

    /**
     * Tells the page about lifecycle changes by calling its RunningAppProcessInfo function;
     * onStart only reports resume when the shared foreground flag is set, and onStop only reports
     * pause when it is cleared.
     */
    protected void onStart() {
        super.onStart();
        if (AppState.isForeground) {
            webView.loadUrl("javascript:RunningAppProcessInfo('onResume')");
        }
    }

    protected void onStop() {
        super.onStop();
        if (!AppState.isForeground) {
            webView.loadUrl("javascript:RunningAppProcessInfo('onPause')");
        }
    }

    @Override
    protected void onResume() {
        App.currentActivity = this;
        // The shared preference requests a reload; the flag is cleared after one check so only one
        // resume acts on it. If this activity itself just returned from a picker or external app
        // (needReload is 1), the reload is skipped so the page keeps its state.
        if (App.getPrefs().getBoolean("is_reload_url")) {
            if (needReload == 0) {
                webView.reload();
            }
            needReload = 0;
            App.getPrefs().putBoolean("is_reload_url", false);
        }
        try {
            // WebView's onResume is looked up and invoked by reflection; any lookup or call
            // failure is only logged and the activity still resumes.
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(this.webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    protected void onPause() {
        super.onPause();

        try {
            // The reflective onPause mirrors onResume so page timers and media pause while the
            // activity is hidden.
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(this.webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The WebView is torn down before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first event of a back press is handled; held-key repeats fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Asks the page's clientDirectorCallBack for a decision and hands the value, or the
            // thrown error, to the bridge; handleBack still runs right away without waiting for
            // that answer.
            webView.loadUrl("javascript:try{var result = clientDirectorCallBack();js_invoke.handleJSBack(result);}catch(err){js_invoke.handleJSBack(err);}");
            handleBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * Back mode "0" always closes the activity; any other mode steps back through WebView history
     * and closes only when there is none left.
     */
    private void handleBack() {
        if (backMode.equals("0")) {
            finish();
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 is the ClipImageActivity crop started in the CROP_IMAGE_REQUEST branch; its
        // output file is uploaded and the server reply handed to the page's uploadImgResult.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            needReload = 1;
            try {
                String sourcePath = ClipImageActivity.Builder.fromIntent(data).getOutputPath();

                if (null != sourcePath) {
                    File file = new File(sourcePath);
                    long size = FileUtils.getFileSize(file);
                    // 1048576 bytes is 1 MiB; for example a 1,200,000-byte crop is rejected with a
                    // toast and nothing is uploaded.
                    if (size > 1048576) {
                        Toast.makeText(InfoViewActivity.this, "图片文件不能超过1M", Toast.LENGTH_LONG).show();
                    } else {
                        // Only the file name ending is checked, so "photo.jpg", "a.png" and
                        // "b.bmp" pass while "c.jpeg" or "d.gif" are refused.
                        if (sourcePath.endsWith("jpg") || sourcePath.endsWith("png") || sourcePath.endsWith("bmp")) {
                            // The dialog is modal and not cancellable; both upload callbacks and
                            // the catch block dismiss it.
                            loadingDialog = new CustomePorgressDialog(this,
                                    R.style.LoginDialog);
                            loadingDialog.setMessage("上传中，请稍后...");
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();
                            ApiClient apiClient = new ApiClient(this, ServerConfig.uploadUrl, new ApiClient.ClientCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    webView.loadUrl("javascript:uploadImgResult('" + result + "')");
                                }

                                @Override
                                public void onFailure(String message) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(InfoViewActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            });
                            // The upload runs asynchronously; its callbacks above run later, after
                            // this method has returned.
                            apiClient.uploadNoticePicture(file, this);
                        } else
                            Toast.makeText(InfoViewActivity.this, "图片格式不支持", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(InfoViewActivity.this, "未找到图片", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(this, "图片上传失败，不符合规格请重新挑选", Toast.LENGTH_SHORT).show();
            }
        }

        // A picked image is not uploaded here but copied into a square 1:1 crop whose output goes
        // to a timestamped jpg under GX_myshop on external storage, e.g. "1700000000000.jpg".
        if (requestCode == CROP_IMAGE_REQUEST && resultCode == RESULT_OK
                ) {

            if (data == null) {
                Toast.makeText(InfoViewActivity.this, "data为空", Toast.LENGTH_SHORT).show();
                return;
            }
            needReload = 1;
            Uri uri = data.getData();
            if (uri != null) {
                String path = FileUtils.getPathFromUri(this, uri);

                // The folder is created on first use; the crop result returns under request code
                // 2.
                File phoneFile = new File(Environment.getExternalStorageDirectory() + "/GX_myshop");
                if (!phoneFile.exists()) {
                    phoneFile.mkdir();
                }
                File cacheFile = new File(phoneFile, System.currentTimeMillis() + ".jpg");

                ClipImageActivity
                        .prepare()
                        .aspectX(1)
                        .aspectY(1)
                        .inputPath(path)
                        .outputPath(cacheFile.getPath())
                        .startForResult(this, 2);
            }
        }

        // Direct pick-and-upload path: the same size and extension rules as the crop path, but a
        // network failure shows a fixed message instead of the server's.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            needReload = 1;
            Uri uri = data.getData();
            try {
                if (uri != null) {
                    String path = FileUtils.getPathFromUri(this, uri);
                    File file = new File(path);
                    long size = FileUtils.getFileSize(file);

                    if (size > 1048576) {
                        Toast.makeText(InfoViewActivity.this, "图片文件不能超过1M", Toast.LENGTH_LONG).show();
                    } else {
                        if (path.endsWith("jpg") || path.endsWith("png") || path.endsWith("bmp")) {
                            loadingDialog = new CustomePorgressDialog(this,
                                    R.style.LoginDialog);
                            loadingDialog.setMessage("上传中，请稍后...");
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();

                            ApiClient apiClient = new ApiClient(this, ServerConfig.uploadUrl, new ApiClient.ClientCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    webView.loadUrl("javascript:uploadImgResult('" + result + "')");
                                }

                                @Override
                                public void onFailure(String message) {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(InfoViewActivity.this, "网络暂时无法访问，请稍后再试", Toast.LENGTH_LONG).show();
                                }
                            });
                            apiClient.uploadNoticePicture(new File(path), this);
                        } else
                            Toast.makeText(InfoViewActivity.this, "图片格式不支持", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(InfoViewActivity.this, "未找到图片", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }

        // Request code 0 is a contact pick: the picked contact's id selects its phone rows and the
        // number is passed to the page's getSelectMobile.
        if (resultCode == RESULT_OK && requestCode == 0) {
            needReload = 1;
            try {
                String phoneNumber = "";
                ContentResolver resolver = getContentResolver();
                Uri contactUri = data.getData();
                Cursor contactCursor = managedQuery(contactUri, null, null, null, null);
                contactCursor.moveToFirst();
                String contactId = contactCursor.getString(contactCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                Cursor phone = resolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // Every phone row is read but each overwrites the previous, so with several
                // numbers the last row wins.
                while (phone.moveToNext()) {
                    phoneNumber = phone
                            .getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                }
                phone.close();

                // Spaces are removed, so "138 0000 0000" reaches the page as "13800000000".
                phoneNumber = phoneNumber.replace(" ", "");
                webView.loadUrl("javascript:getSelectMobile('" + phoneNumber + "');");
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "获取联系人号码失败", Toast.LENGTH_SHORT).show();
            }

        }


        // Results of openImageChooser: a success with the array callback goes through
        // handleFileChooserResult, a success with the single-Uri callback gets the picked file or
        // else the camera file, and anything else gets an empty or null value so the page's
        // chooser is released.
        if (requestCode == FILE_CHOOSER_REQUEST) {
            try {
                if (fileChooserPending && resultCode == RESULT_OK) {
                    if (uploadCallback == null && fileChooserCallback == null) {
                        return;
                    }
                    Uri result = data == null ? null : data.getData();
                    if (fileChooserCallback != null) {
                        handleFileChooserResult(requestCode, resultCode, data);

                    } else if (uploadCallback != null) {
                        if (result != null) {

                            String path = FileUtils.getPathFromUri(
                                    getApplicationContext(), result);
                            // The content URI is converted to a file path and back to a file URI
                            // before being handed to the single-Uri callback.
                            Uri uri = Uri.fromFile(new File(path));
                            uploadCallback.onReceiveValue(uri);
                        } else {

                            // No data means the camera app wrote to the file prepared in
                            // openImageChooser.
                            uploadCallback.onReceiveValue(cameraImageUri);
                        }

                        uploadCallback = null;
                    }
                } else {
                    if (fileChooserCallback != null) {
                        fileChooserCallback.onReceiveValue(new Uri[]{});
                        fileChooserCallback = null;
                    } else {
                        uploadCallback.onReceiveValue(null);
                        uploadCallback = null;
                    }
                }

                // Cleared after every handled result so a later unrelated result is not treated as
                // a chooser answer.
                fileChooserPending = false;
            } catch (Exception e) {

                Toast.makeText(this, "温馨提示：系统异常请稍后再试！", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initHeaderRightIcon() {
        try {
            // The shop title takes its popup items from "gxwd" and hides the right icon on its
            // application and assistant pages; any other title uses "qita" items.
            if (!TextUtils.isEmpty(initialTitle) && initialTitle.contains("我的微店")) {
                shopList = ResponseParser.findItemsBySmallTitle("gxwd");
                hiddenRightUrls = new ArrayList<>();
                hiddenRightUrls.add("/gxwd/sqdp/add_shop.html");
                hiddenRightUrls.add("/gxwd/sqdp/index.html");
                hiddenRightUrls.add("/gxwd/assist/");

            } else {
                shopList = ResponseParser.findItemsBySmallTitle("qita");
            }
            // With exactly one item its getDate value is loaded as the icon image, falling back to
            // the default icon; with none or several the default icon is shown.
            if (shopList.size() == 1) {
                headerRight.setImageUrl(shopList.get(0).getDate(), R.drawable.icon_userinfo);
            } else {
                headerRight.setImageResource(R.drawable.icon_userinfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only between launching the chooser and handling its result.
     */
    private boolean fileChooserPending;


    /**
     * A long press on an image saves that image via ImageSaveTask; any recognised hit type
     * consumes the press, and only an unknown type or a null hit test leaves it to default
     * handling.
     */
    class ImageLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
            if (hitTestResult != null) {
                int type = hitTestResult.getType();
                if (type != WebView.HitTestResult.UNKNOWN_TYPE) {
                    switch (type) {
                        case WebView.HitTestResult.IMAGE_TYPE:
                            longClickImageUrl = hitTestResult.getExtra();
                            ImageSaveTask saveTask = new ImageSaveTask(InfoViewActivity.this, longClickImageUrl);
                            saveTask.execute();
                            break;
                    }
                    result = true;
                }
            }
            return result;
        }

    }

    private ClickHandler clickHandler;

    private class ClickHandler implements View.OnClickListener {
        public ClickHandler() {
        }

        public void onClick(View v) {
            try {
                // All branches share one try block, so a null current URL or any other failure
                // just logs and ignores the click.
                switch (v.getId()) {

                    case R.id.header_left:
                        // On the shop receive or commodity pages the back arrow jumps to the
                        // personal center page instead of stepping back.
                        if (webView.getUrl().contains("/html/gxwd/sqdp/receive_shop.html") || webView.getUrl().contains("gxwd/sqdp/shop_commodity1.html")) {
                            webView.loadUrl("http://gx.10086.cn/gxwd/my/personal_center.html");
                        } else if (pageUrl.contains("10086.cn/huodong-cztx/") || pageUrl.contains("receive_success.html")) {
                            handleBack();
                        } else {
                            webView.loadUrl("javascript:try{var result = clientDirectorCallBack();js_invoke.handleJSBack(result);}catch(err){js_invoke.handleJSBack(err);}");
                        }

                        break;
                    case R.id.btn_refresh:
                        webView.reload();
                        // The error view is hidden as soon as reload starts; if the load fails
                        // again onReceivedError shows it once more.
                        errorLayout.setVisibility(View.GONE);
                        break;

                    case R.id.header_right:
                        // Footer elements are hidden while the popup is open and restored in
                        // onDismissed, keeping the two calls paired.
                        toggleFootButtons(true);
                        new FunctionPopup(InfoViewActivity.this, shopList, pageId, webView.getUrl(), true, pageTitle, titleLayout, new FunctionPopup.FunctionCallback() {
                            @Override
                            public void onOpenUrl(String url) {
                                webView.loadUrl(url);
                            }

                            @Override
                            public void onBeforeShare() {
                                // Before sharing, a screenshot of the WebView is stored using the
                                // popup's cached bitmaps, which is why whole-document drawing was
                                // enabled in onCreate.
                                StatusBarUtil.saveWebViewShot(webView, FunctionPopup.cachedBitmap,
                                        FunctionPopup.cachedBitmapAlt);
                            }

                            @Override
                            public void onDismissed() {
                                toggleFootButtons(false);
                            }
                        });

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void enableSlowWholeDocumentDraw() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            WebView.enableSlowWholeDocumentDraw();
        }
    }


    /**
     * Extends an embedded analytics WebView client, so each override calls through to super to
     * keep its hooks running.
     */
    public class InfoWebViewClient extends com.calnenix.mobile.analytics.android.webview.EmbeddedWebViewClient {

        public InfoWebViewClient(Context context) {
            super(context);
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Any main or sub-resource error reported here shows the error view; it is hidden
            // again only by the refresh button.
            errorLayout.setVisibility(View.VISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        /**
         * Every navigation updates the title bar and right icon first, then applies the whitelist:
         * listed URLs also launch their app for the special schemes and defer to super, while
         * unlisted ones are held back behind the risk dialog.
         */
        public boolean shouldOverrideUrlLoading(WebView view,
                                                final String url) {
            Log.i("WebView", "url:" + url);
            if (sharePage || url.contains("10086.cn/huodong-cztx/")) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            updateHeaderRightVisibility(url);
            boolean isAllow = isUrlAllowed(url);
            if (isAllow) {
                handleSpecialScheme(url);
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                CustomHintDialogManager.show(InfoViewActivity.this, "系统安全提示", riskMessage, true, "取消", "打开", false, new CustomHintDialogManager.CustomeDialogListener() {

                    @Override
                    public void onCancel() {
                    }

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
                    public void onBackKeyDown() {
                    }
                });
            }
            // The navigation is cancelled here; if the user confirms, loadUrl starts it again.
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            CalnenixTracker.trackClick(InfoViewActivity.this, "activities", url);
            progressLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            // The bar starts at 10 so it is visibly non-empty before the first progress callback.
            progressBar.setProgress(10);
            // 配置项 stimeout（秒）：超时未加载完成则显示错误页
            String stimeOut = App.getPrefs().getString("stimeout");
            if (!TextUtils.isEmpty(stimeOut)) {
                // The stored value is read as seconds, e.g. "15" posts message 1004 after 15000
                // ms; a non-numeric value throws out of this callback.
                int time = Integer.parseInt(stimeOut);
                messageHandler.sendEmptyMessageDelayed(1004, time * 1000);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The document title replaces the header unless it is empty or still contains the host
            // text.
            if (!TextUtils.isEmpty(webView.getTitle()) && !webView.getTitle().contains("10086.cn")) {
                headerTitle.setText(webView.getTitle());
            }
            if (sharePage || url.contains("10086.cn/huodong-cztx/")) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }

            // Each finished page counts as user activity for the gesture check timing.
            GestureCheckService.lastActiveTime = System.currentTimeMillis();
            CookieSyncManager.createInstance(InfoViewActivity.this);
            CookieManager cookieManager = CookieManager.getInstance();
            String CookieStr = cookieManager.getCookie(url);
            if (!TextUtils.isEmpty(CookieStr)) {
                // Each cookie pair containing the staff id is re-set on the fixed host with an
                // explicit domain attribute, so it is also sent to that host's other pages.
                String[] cookies = CookieStr.split(";");
                if (cookies != null) {
                    for (int i = 0; i < cookies.length; i++) {
                        if (cookies[i].contains("__uuid_staff__")) {
                            cookieManager.setCookie(
                                    "gx.10086.cn",
                                    cookies[i]
                                            + ";domain=gx.10086.cn");
                        }
                    }
                }
            }
            CookieSyncManager.getInstance().sync();
            loadingLayout.setVisibility(View.GONE);
            // A finished load cancels the pending timeout so the error view is not shown
            // afterwards.
            messageHandler.removeMessages(1004);
            // Lifts the image block set in initWebView; the page's images now load.
            webSettings.setBlockNetworkImage(false);
            if (!webSettings.getLoadsImagesAutomatically()) {
                webSettings.setLoadsImagesAutomatically(true);
            }
            super.onPageFinished(view, url);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the request, so the page or resource fails to load.
            handler.cancel();
        }

        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            WebResourceResponse response = null;


            if (Build.VERSION.SDK_INT >= 11) {
                response = super.shouldInterceptRequest(view, url);
                try {
                    if (FileUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/preFile/" + URLEncoder.encode(url, "utf-8"))) {
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/preFile/" + URLEncoder.encode(url, "utf-8");
                        File file = new File(path);
                        FileInputStream fis = new FileInputStream(file);
                        response = new WebResourceResponse("", "", fis);
                    }
                } catch (Exception e) {

                }

            }

            try {
                // Any request whose URL does not start with "http" is handed to an external
                // ACTION_VIEW activity and answered with null, so the WebView loads it normally.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    needReload = 1;
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }
    }

    public class InfoWebChromeClient extends WebChromeClient {

        public InfoWebChromeClient() {
            super();
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 70 percent the page is treated as shown: the progress strip hides, and a
            // logged-in user gets the popup ad once, since the preference is cleared right after.
            if (newProgress >= 70) {
                progressLayout.setVisibility(View.GONE);
                if (App.isLoggedIn() && App.getPrefs().getBoolean("isPopupWindows")) {

                    new PopupAdManager(InfoViewActivity.this).startLocation();
                    App.getPrefs().putBoolean("isPopupWindows", false);
                }

            } else {
                // Below 70 the bar runs 10 points ahead, so 40 percent displays as 50.
                progressBar.setProgress(newProgress + 10);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }


        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // The callback is stored so onActivityResult can answer it; returning true tells the
            // WebView the chooser is handled.
            fileChooserCallback = filePathCallback;
            openImageChooser();
            return true;
        }

    }


    /**
     * Builds the Uri array for the Lollipop-style callback: with no intent the camera file is
     * used; multiple selections come from clip data, but a data string, when present, replaces
     * them with a single Uri; if nothing was found the camera file is returned instead.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleFileChooserResult(int requestCode, int resultCode,
                                         Intent intent) {
        if (requestCode != FILE_CHOOSER_REQUEST || fileChooserCallback == null)
            return;

        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent == null) {

                results = new Uri[]{cameraImageUri};
            } else {
                String dataString = intent.getDataString();

                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();

                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};

                }
            }
        }
        if (results != null) {
            fileChooserCallback
                    .onReceiveValue(results);

            fileChooserCallback = null;
        } else {

            Uri[] multiResultUris = new Uri[]{cameraImageUri};
            fileChooserCallback
                    .onReceiveValue(multiResultUris);
            fileChooserCallback = null;
        }
    }

    /**
     * Single-Uri callback used by older WebView file chooser paths; onActivityResult checks it
     * when the array callback is null.
     */
    private ValueCallback<Uri> uploadCallback;

    private ValueCallback<Uri[]> fileChooserCallback;
    /**
     * File URI under Pictures/MyApp that camera apps were told to write to; used whenever a
     * chooser result carries no data.
     */
    private Uri cameraImageUri;

    @TargetApi(Build.VERSION_CODES.FROYO)
    private void openImageChooser() {
        // The folder is created on demand and each call picks a new name from the current time,
        // e.g. "IMG_1700000000000.jpg".
        String imageStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "MyApp";
        File file = new File(imageStorageDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        String fileName = "IMG_" + String.valueOf(System.currentTimeMillis());
        File imageFile = new File(file + File.separator + fileName + ".jpg");
        cameraImageUri = Uri.fromFile(imageFile);


        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(
                captureIntent, 0);

        // One explicit capture intent is built per camera activity found, each targeting that
        // activity and writing to cameraImageUri.
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            cameraIntents.add(intent);
        }


        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        // The gallery picker is the chooser's main intent; the camera intents and a video capture
        // intent are offered beside it as initial intents.
        Intent chooserIntent = Intent.createChooser(galleryIntent,
                "Image Chooser");


        Intent iii = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        cameraIntents.add(iii);

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents
                .toArray(new Parcelable[]{}));

        // Marked pending before launch so onActivityResult treats the result as a chooser answer.
        fileChooserPending = true;
        startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST);

    }


    /**
     * The first product's image field holds semicolon-separated CSS class names; for each, the
     * first element with that class is hidden when the argument is true and set to display block
     * when false. Processing stops at the first empty name, and any failure is ignored.
     */
    private void toggleFootButtons(boolean Visible) {
        try {
            if (menuConfig.getProducts() != null) {
                String menuInstructionList = menuConfig.getProducts().get(0).getImage();
                if (!TextUtils.isEmpty(menuInstructionList)) {
                    String[] strings = menuInstructionList.split(";");
                    Log.i("javascript", "menuInstructionList" + strings.toString());
                    for (int i = 0; i < strings.length; i++) {
                        Log.i("javascript", "menuInstructionList" + strings[i]);
                        if (TextUtils.isEmpty(strings[i])) {
                            break;
                        }
                        if (Visible) {
                            // Each name defines a helper function and calls it in a second
                            // loadUrl, so the function exists before it runs.
                            webView.loadUrl("javascript:function hid1eFootBtn(){document.getElementsByClassName('" + strings[i] + "')[0].style.display='none';}");
                            webView.loadUrl("javascript:hid1eFootBtn();");
                        } else {
                            webView.loadUrl("javascript:function hideFootBtn(){document.getElementsByClassName('" + strings[i] + "')[0].style.display='block';}");
                            webView.loadUrl("javascript:hideFootBtn();");
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    private void handleSpecialScheme(String uri) {
        try {
            // Only these three schemes are launched; all other URLs are left to the WebView.
            if (uri.startsWith("weixin://") ||
                    uri.startsWith("alipay://") ||
                    uri.startsWith("tel:")) {
                Intent schemeIntent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Component and selector are cleared so the parsed intent can only resolve through
                // its scheme, and the browsable category limits it to activities that accept
                // links.
                schemeIntent.setComponent(null);
                schemeIntent.setSelector(null);
                startActivityIfNeeded(schemeIntent, -1);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateHeaderRightVisibility(String url) {
        // Shown by default on every navigation and hidden if the URL contains any configured
        // fragment.
        headerRight.setVisibility(View.VISIBLE);
        try {
            if (hiddenRightUrls != null) {
                for (int i = 0; i < hiddenRightUrls.size(); i++) {
                    if (url.contains(hiddenRightUrls.get(i))) {
                        headerRight.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefix whitelist from the second banner's image field, semicolon-separated; also refreshes
     * riskMessage from that banner's content. An empty list, missing banners, fewer than two
     * banners or any exception all mean not allowed.
     */
    private boolean isUrlAllowed(String url) {
        try {
            if (menuConfig.getBanners() != null) {
                String urlWhiteList = menuConfig.getBanners().get(1).getImage();
                riskMessage = menuConfig.getBanners().get(1).getContent();
                if (TextUtils.isEmpty(urlWhiteList)) {
                    return false;
                }
                String[] urlList = urlWhiteList.split(";");
                for (int i = 0; i < urlList.length; i++) {
                    if (url.startsWith(urlList[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Reads the cached MAINRESOURCE JSON for the current login state and returns the named field;
     * a missing field or a JSON parse error yields an empty string.
     */
    private String getMainResource(String tag) {
        String data = "";
        try {
            String jsonStr = CacheDao.getInstance()
                    .getJsonContent(App.getLoginState(), "MAINRESOURCE");
            JSONObject json = new JSONObject(jsonStr);
            data = json.optString(tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
