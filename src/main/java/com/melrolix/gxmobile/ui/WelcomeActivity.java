/*
 * Runs the app's startup screen as a chain of steps, each started from the previous step's
 * callback. The chain runs first-launch setup or the notice check, then the version check, the
 * gesture check, auto login, the city and user-info requests, the menu resource load, the ad
 * banner and the function list, and then opens MainActivity. Before the chain starts, onCreate
 * records any deep link, deletes a stale downloaded APK and strips the cookies. Most steps go on
 * to the next step when a request fails. The notice step and the forced update can end the process
 * instead, and a failed login sends the user to LoginActivity. The steps share prefsStore,
 * userSession, loadingText and the handler, whose message codes 0 and 99 join the resource step to
 * the banner step.
 */
package com.melrolix.gxmobile.ui;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.config.ServerConfig;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.dao.OpenFunctionDao;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.service.GestureCheckService;
import com.melrolix.gxmobile.service.GetJsonResourceService;
import com.melrolix.gxmobile.service.NetWorkService;
import com.melrolix.gxmobile.utils.AesUtil;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.CacheUtil;
import com.melrolix.gxmobile.utils.CodecUtils;
import com.melrolix.gxmobile.utils.CrashUploader;
import com.melrolix.gxmobile.utils.DateUtils;
import com.melrolix.gxmobile.utils.DeviceInfo;
import com.melrolix.gxmobile.utils.FileUtils;
import com.melrolix.gxmobile.utils.LockPatternHelper;
import com.melrolix.gxmobile.utils.Logger;
import com.melrolix.gxmobile.utils.NetworkUtils;
import com.melrolix.gxmobile.utils.PreloadManager;
import com.melrolix.gxmobile.utils.PrefsStore;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.CustomDialogManager;
import com.melrolix.gxmobile.view.CustomHintDialogManager;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：检查公告、检查版本、自动登录并加载资源，最后进入主界面。
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Filled only in onDestroy from the deep link's "link" query parameter, then appended to a
     * fixed page prefix.
     */
    private String link;

    /**
     * App-wide preference store, taken from App.getPrefs() in onCreate. The chain writes flags and
     * server-supplied settings into it.
     */
    private PrefsStore prefsStore;
    /**
     * Singleton session for this context. It holds the mobile number, token, gesture switch and
     * login state that checkGesture and autoLogin test.
     */
    private UserSession userSession;
    /**
     * Status label that each network step overwrites with its own progress text before it sends
     * its request.
     */
    private TextView loadingText;

    /**
     * Assigned in cleanOldApk and used by downloadApk to enqueue or remove the APK download, so
     * cleanOldApk must run before any download starts.
     */
    private DownloadManager downloadManager;
    /**
     * Default SharedPreferences that hold the "downloadId" of the current APK download. It is
     * assigned in cleanOldApk alongside downloadManager.
     */
    private SharedPreferences prefs;
    private final String emptyValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViewById below, or loadingText would be null for every
        // later step.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        prefsStore = App.getPrefs();
        userSession = UserSession.getInstance(this);
        // These preference writes happen before the brought-to-front check, so they run even when
        // the activity finishes straight away.
        prefsStore.putString("scenelist",
                "");
        prefsStore.putBoolean("isPopupWindows", true);
        prefsStore.putBoolean("isExit", true);
        loadingText = (TextView) findViewById(R.id.loadingtext);
        Intent intent = getIntent();
        // 已有任务被带到前台时不再重复初始化，直接结束本Activity
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Turns the global debug flag on each time startup gets past the brought-to-front check.
        App.debugMode = true;
        // The deep link is read first so that App.deepLinkUrl is already set when the chain later
        // opens the main screen. cleanOldApk must come before checkFirstSetup because it sets the
        // download fields that downloadApk needs.
        readDeepLinkUrl();
        cleanOldApk();
        clearStaffCookie();
        checkFirstSetup();  // 检查是否首次启动
    }

    /**
     * 检查是否首次启动（或版本已更新）
     */
    private void checkFirstSetup() {
        // Decides between the first-run path and the normal path. It does this by comparing the
        // current versionName with the value stored under "is_first_steup", using
        // String.compareTo, which compares character by character. For example, "2.0" against
        // "1.9" gives a positive result, but "1.10" against "1.9" gives a negative one.
        try {
            String pkgFolderName = prefsStore.getString("is_first_steup");
            String versionName;
            try {
                // If the package lookup fails, versionName becomes empty. An empty string compares
                // lower than any non-empty stored value, so the normal path runs unless nothing
                // was stored.
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionName = "";
            } catch (Exception e) {
                e.printStackTrace();
                versionName = "";
            }
            // An empty stored value or a higher current version takes the first-run path. This
            // path wipes caches, the lock pattern and the session before it shows the guide.
            if ("".equals(pkgFolderName) || versionName.compareTo(pkgFolderName) > 0) {
                // 首次启动或版本已更新
                CacheUtil.clearAll(this, "");

                LockPatternHelper.clearLockPattern(this);

                // Turns notifications back on by default after the reset.
                App.getPrefs().putBoolean("isreceive_notify", true);
                userSession.clear();

                // 设置未登录
                UserSession.getInstance(this).setState("0");

                Intent guideIntent = new Intent(this,
                        GuideActivity.class);
                // Request code 1001 is what onActivityResult matches to resume the chain with
                // checkNotice once the guide returns.
                startActivityForResult(guideIntent, 1001);
            } else {
                // 不是首次启动
                checkNotice();
            }
        } catch (Exception ex) {
            // Any unexpected error still falls through to the notice check, so startup is never
            // left without a next step.
            checkNotice();
            ex.printStackTrace();
        }
    }


    /**
     * Clears every WebView cookie except the one segment that contains "__uuid_staff__", which is
     * set back with a domain attribute appended. The cookie string is split on ";". If several
     * segments match, the last one wins because the loop overwrites staffUuid each time.
     */
    private void clearStaffCookie() {
        try {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie("");
            String staffUuid = "";
            if (!TextUtils.isEmpty(cookies)) {
                String[] cookie = cookies.split(";");
                if (cookie != null) {
                    for (int i = 0; i < cookie.length; i++) {
                        if (cookie[i].contains("__uuid_staff__")) {
                            staffUuid = cookie[i] + ";domain=portal.example";
                        }
                    }
                }
            }
            // All cookies are removed before the saved staff cookie is set again. If nothing
            // matched, no cookie is restored.
            cookieManager.removeAllCookie();
            if (!TextUtils.isEmpty(staffUuid)) {
                cookieManager.setCookie("", staffUuid);
            }
            // CookieSyncManager.sync writes the cookie changes out to storage on the older WebView
            // cookie API.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the previously downloaded APK folder when the installed app is already at or above
     * that APK's version. A newer, not yet installed download is kept. Any error is only printed.
     */
    private void cleanOldApk() {
        try {
            String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/gxmobile.apk";
            // These two assignments are the only place the download fields are set. downloadApk
            // relies on them.
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if (FileUtils.fileExists(apkPath)) {
                PackageManager pm = this.getPackageManager();
                // getPackageArchiveInfo parses the APK file on disk. It returns null for an
                // unreadable or partial file, and in that case the file is left alone.
                PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                        PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    String version = info.versionName;
                    try {
                        String versionName = getPackageManager().getPackageInfo(getPackageName(),
                                0).versionName;
                        // Uses a lexicographic string comparison. For example, installed "2.1"
                        // against downloaded "2.0" gives a positive result, so the download
                        // record, its stored id and the whole download folder are removed.
                        if (versionName.compareTo(version) >= 0) {
                            // If no id was stored, the default 0 is passed to remove.
                            downloadManager.remove(prefs.getLong("downloadId",
                                    0));
                            prefs.edit().remove("downloadId").commit();
                            File file = new File(Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/GX_Download/");
                            FileUtils.deleteDirectory(file);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only ACTION_VIEW intents are examined. A non-empty "url" query parameter is kept in
     * App.deepLinkUrl for use after startup, and anything else is ignored.
     */
    private void readDeepLinkUrl() {
        try {
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri data = intent.getData();
                if (data != null) {
                    String url = data.getQueryParameter("url");
                    if (url != null && !TextUtils.isEmpty(url)) {
                        App.deepLinkUrl = url;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs whenever this activity is destroyed, including the immediate finish in onCreate. A
        // VIEW intent with data therefore always has its "link" parameter stored in preferences
        // and App fields at that point.
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                link = data.getQueryParameter("link");
                App.token = "http://portal.example/zt-portal/zt/rdec/" + link;
                App.getPrefs().putString("url_hq", link);
                App.getPrefs().putString("out_url", App.token);
                App.userName = link;
                // InfoViewActivity is opened only for a non-empty link. App.token is cleared after
                // the intent copies the value.
                if (!TextUtils.isEmpty(link)) {
                    Intent i = new Intent(this, InfoViewActivity.class);
                    i.putExtra("url", App.token);
                    startActivity(i);
                    App.token = "";
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Checks the remote notice file before going on. The loop makes up to three connectivity
     * checks back to back without waiting. The first one that succeeds sends the request and
     * returns, so the retry dialog appears only when all three report no network.
     */
    private void checkNotice() {
        for (int i = 0; i <= 2; i++) {
            if (NetworkUtils.isNetworkConnected(this)) {
                loadingText.setText("正在获取系统通知...");
                // The request id, timestamp and start time are captured before the call so the
                // success handler can log the request with its duration.
                String uuid = UUID.randomUUID().toString().replace("-", "");
                final String timestamp = DateUtils.getCurrentTime();
                final Long startTime = System.currentTimeMillis();
                App.getHttpClient().get("http://portal.example/zt-portal/nav/common/upload/notice/notice.json", new com.loopj.android.http.AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.i("onSuccess", "onSuccess:" + content);
                        try {
                            // Records the request and the raw response through CrashUploader
                            // before parsing. A logging failure is caught below and still leads to
                            // the version check.
                            CrashUploader.getInstance(WelcomeActivity.this).logRequest(
                                    timestamp, startTime, uuid,
                                    "http://portal.example/zt-portal/nav/common/upload/notice/notice.json",
                                    "",
                                    "" + statusCode, content);
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject != null) {
                                String devids = jsonObject.optString("devids");
                                final String noticecont = jsonObject.optString("noticecont");
                                String noticestatus = jsonObject.optString("noticestatus");
                                /**
                                 * noticestatus 为 1 且本机不在 devids 中时，展示公告内容，确认后退出应用
                                 */
                                if (!TextUtils.isEmpty(noticestatus) && noticestatus.equals("1")) {
                                    boolean isOpenMobile = false;
                                    // devids is split on commas and each entry must equal the
                                    // device id exactly. For example, with "a,b" and device id
                                    // "b", the device is exempt and startup continues.
                                    String[] ids = devids.split(",");
                                    int length = ids.length;
                                    for (int i = 0; i < length; i++) {
                                        String strValue = ids[i];
                                        if (strValue.equals(App.getTelephonyDeviceId())) {
                                            isOpenMobile = true;
                                            break;
                                        }
                                    }
                                    if (!isOpenMobile) {
                                        // The dialog text is the notice content. Only OK has an
                                        // action: it finishes the activity and kills the process,
                                        // so the notice blocks all further startup.
                                        CustomHintDialogManager.show(WelcomeActivity.this,
                                                "", noticecont,
                                                false,
                                                "", "", false,
                                                new CustomHintDialogManager.CustomeDialogListener() {
                                                    @Override
                                                    public void onShow() {

                                                    }

                                                    @Override
                                                    public void onClickOk() {
                                                        WelcomeActivity.this.finish();
                                                        android.os.Process.killProcess(android.os.Process.myPid());//调用后退出应用程序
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
                                        // Returning here stops the chain at the notice dialog,
                                        // because checkAppVersion is never called on this path.
                                        return; // 直接返回，不再检查版本

                                    } else {

                                        checkAppVersion();  // 本机在 devids 中，继续检查版本
                                    }
                                } else {
                                    checkAppVersion();  // 不需要处理，则检查版本

                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is treated like "no notice", so the
                            // version check still runs.
                            checkAppVersion();  // 格式不正常，也检查版本
                        } catch (Exception e) {
                            checkAppVersion();
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // A failed notice download also continues to the version check rather than
                        // blocking startup.
                        checkAppVersion();  // 检查版本
                    }
                });
                // Returning after the first request stops the loop from sending more requests and
                // skips the network dialog below.
                return;
            }
        }
        // 超过了重试次数，弹出网络错误提示框
        new NetworkUtils().showNetworkRequiredDialog(WelcomeActivity.this, new NetworkUtils.NetworkChangeCallback() {
            @Override
            public void onNetworkChanged() {
                checkNotice();  // 重试
            }
        });
    }

    /**
     * Sends request "1102" and compares the server's version with the installed one. It uses the
     * same three-check connectivity loop and retry dialog as checkNotice.
     */
    private void checkAppVersion() {
        for (int i = 0; i <= 2; i++) {
            if (NetworkUtils.isNetworkConnected(this)) {
                loadingText.setText("正在检测新版本...");
                SignedRequest signedRequest = new SignedRequest("1102", "");
                ApiClient apiClient = new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.logInfo("WelcomeActivity", "check onSuccess:" + result);
                        // An empty reply skips the update logic and continues with the gesture
                        // check.
                        if (TextUtils.isEmpty(result)) {
                            checkGesture();  // 检查手势密码
                            return;
                        }
                        String oldVersionName;
                        String jsonVersionName;
                        try {
                            oldVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject == null) return;
                            String statusCode = jsonObject.optString("statusCode");
                            // Any statusCode other than "0" skips the update and continues.
                            if (!statusCode.equals("0")) {
                                checkGesture();
                                return;
                            }
                            JSONObject response = jsonObject.optJSONObject("response");
                            if (response == null) return;
                            jsonVersionName = response.optString("version");
                            String forced = response.optString("forced");//是否强制升级
                            final String apkUrl = response.optString("appurl");//apk地址
                            final String recontent = response.optString("recontent");//升级提示内容
                            String isMiniShopUrl = response.optString("isMiniShopUrl");// 微商城首页url
                            String yjdlAppSwitch = response.optString("yjdlAppSwitch");// APP开关
                            prefsStore.putString("", yjdlAppSwitch);
                            // The default index page is replaced only when the server sends a
                            // non-empty value.
                            if (!TextUtils.isEmpty(isMiniShopUrl)) {
                                ServerConfig.indexPage = isMiniShopUrl;
                            }
                            // stimeout and tishiyu are stored as strings exactly as received, even
                            // when empty.
                            String timeout = response.optString("stimeout");
                            prefsStore.putString("stimeout", timeout);
                            String tishiyu = response.optString("tishiyu");
                            prefsStore.putString("tishiyu", tishiyu);// 提示语

                            prefsStore.putString("app_new_work_key", response.optString(""));
                            prefsStore.putString("app_new_work_ip", response.optString(""));
                            prefsStore.putString("app_new_work_time", response.optString(""));
                            // Splits the release notes on runs of "|" and ends each part with a
                            // newline. For example, "fix A||fix B" becomes "fix A\nfix B\n". This
                            // text is used by the forced dialog, while the optional dialog
                            // rebuilds it in showUpdateDialog.
                            String[] tempSplit = recontent.split("[|]+");
                            String tempStr = "";
                            for (int j = 0; j < tempSplit.length; j++) {
                                tempStr += tempSplit[j] + "\n";
                            }

                            // The numeric comparison runs only when both version names are
                            // non-empty. Otherwise startup continues.
                            if (!"".equals(jsonVersionName) && !"".equals(oldVersionName)) {
                                // Versions are compared as floats, so "2.1" beats "1.9". A value
                                // such as "1.2.3" throws NumberFormatException, which is caught
                                // below and continues to checkGesture.
                                Float jsonVer = Float.valueOf(jsonVersionName);
                                Float oldVer = Float.valueOf(oldVersionName);
                                if (jsonVer > oldVer) {
                                    // 存在新版本
                                    App.getPrefs().putBoolean("has_new_version", true);
                                    // Only the exact value "Y" forces the update. Any other value,
                                    // or none, offers an optional update.
                                    if (!"Y".equals(forced)) {
                                        // 网络可用时弹出升级对话框
                                        if (NetworkUtils.isNetworkConnected(WelcomeActivity.this)) {
                                            showUpdateDialog(recontent, apkUrl);
                                        } else {
                                            checkGesture();  // 网络没有准备好，继续应用逻辑
                                        }
                                    } else {
                                        // 弹出升级提示，取消则退出应用
                                        CustomHintDialogManager.show(WelcomeActivity.this,
                                                "", tempStr, false,
                                                "", "", false,
                                                new CustomHintDialogManager.CustomeDialogListener() {
                                                    @Override
                                                    public void onShow() {

                                                    }

                                                    @Override
                                                    public void onClickOk() {
                                                        try {
                                                            // downloadApk catches its own exceptions, so the
                                                            // activity finishes after this call even when the
                                                            // enqueue did not succeed.
                                                            downloadApk(apkUrl);
                                                            WelcomeActivity.this.finish();
                                                        } catch (Exception e) {
                                                            CustomHintDialogManager.show(WelcomeActivity.this,
                                                                    "", "",
                                                                    false, "",
                                                                    "", false,
                                                                    new CustomHintDialogManager.CustomeDialogListener() {
                                                                        @Override
                                                                        public void onShow() {

                                                                        }

                                                                        @Override
                                                                        public void onClickOk() {
                                                                            WelcomeActivity.this.finish();
                                                                            android.os.Process.killProcess(android.os.Process.myPid());    //调用后退出应用程序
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
                                                        }
                                                    }

                                                    @Override
                                                    public void onClickCancel() {
                                                        // Cancelling a forced update ends the process
                                                        // without starting the download.
                                                        android.os.Process.killProcess(android.os.Process.myPid());// 调用后退出应用程序
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }

                                                    @Override
                                                    public void onBackKeyDown() {

                                                    }
                                                });
                                    }
                                } else {
                                    // APP已经为最新版，继续应用逻辑
                                    checkGesture();
                                }
                            } else {
                                // 版本号为空，继续应用逻辑
                                checkGesture();
                            }

                        } catch (NumberFormatException e) {
                            // Each parse or lookup failure still moves on to checkGesture, so a
                            // malformed version reply never blocks startup.
                            checkGesture();  // 解析格式错误，继续应用逻辑
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            checkGesture();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            checkGesture();
                            e.printStackTrace();
                        } catch (Exception e) {
                            checkGesture();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        // A failed version request is treated as "no update" and startup
                        // continues.
                        checkGesture();  // 继续应用逻辑
                    }
                });
                // The request is sent only after the callback is built. The return that follows
                // ends the connectivity loop.
                apiClient.sendRequest(signedRequest, WelcomeActivity.this);
                return;
            }
        }
        // 超过了重试次数，弹出网络错误提示框
        new NetworkUtils().showNetworkRequiredDialog(WelcomeActivity.this, new NetworkUtils.NetworkChangeCallback() {
            @Override
            public void onNetworkChanged() {
                checkAppVersion();  // 重试
            }
        });

    }

    /**
     * 检查手势密码是否开启，以及是否需要跳转到手势密码识别界面
     * <p>
     * 用户已登录、已开启手势密码且已设置手势时进入手势密码识别界面，否则执行自动登录
     */
    private void checkGesture() {
        // With no session or an empty mobile number, the lock screen is skipped. autoLogin then
        // finds no session and goes straight to loading resources.
        if (!userSession.hasSession() || TextUtils.isEmpty(userSession.getMobile())) {
            // 用户处于未登录状态
            autoLogin();
            return;
        }

        // The lock screen appears only when three things are all true: the session has gestures
        // enabled, the "is_open_gesture" preference is set, and a pattern is stored. If any one is
        // false, autoLogin runs instead.
        if (userSession.isGestureEnabled()) {
            // 用户已开启手势密码
            if(prefsStore.getBoolean("is_open_gesture")
                    && LockPatternHelper.isLockPatternSet(getApplicationContext())){
                // The callback is stored in a static field on LockPatternActivity before the
                // screen starts, so the lock screen can reach this activity's logout and reset
                // actions.
                LockPatternActivity.callBackInterface = new LockPatternActivity.CallBackInterface() {

                    @Override
                    public void onKeyDownForBack() {
                    }

                    @Override
                    public void gotoLogin() {
                        // 退出登录
                        App.setLoginState("0");
                        // Logging out through the lock screen clears the gesture flag, the stored
                        // pattern and the whole session before LoginActivity opens, so the next
                        // launch skips the lock screen.
                        App.getPrefs().remove("is_open_gesture");
                        // 清除lockpattern
                        LockPatternHelper.clearLockPattern(WelcomeActivity.this);

                        userSession.clear();// 清除用户全部信息
                        //需要重新登录
                        Intent android25Login = new Intent(WelcomeActivity.this, LoginActivity.class);
                        android25Login.putExtra("fromActivity", "fromLockPattern");
                        startActivity(android25Login);
                        WelcomeActivity.this.finish();

                    }

                    @Override
                    public void gotoSetting() {
                        // 重置手势
                        Intent gesture = new Intent(
                                WelcomeActivity.this,
                                GestureSettingActivity.class);
                        // The "fromLockPattern" extra tells GestureSettingActivity where it was
                        // opened from. This activity stays open while the setting screen is shown.
                        gesture.putExtra("fromActivity", "fromLockPattern");
                        startActivity(gesture);
                    }
                };

                // The lock screen's result comes back through onActivityResult. A matching pattern
                // there resumes the chain with autoLogin.
                LockPatternHelper.startLockPatternActivityWithFlag(this,
                        userSession.getMobile(), true);

            }else{
                autoLogin();
            }

        } else {
            // 未开启手势密码
            autoLogin();
        }
    }

    /**
     * 自动登录功能
     */
    public void autoLogin() {
        // Without a session, mobile number and token, no login request is sent. Resources are
        // loaded with empty menu values, which makes loadResource fetch the menu from the server.
        if (!userSession.hasSession() || TextUtils.isEmpty(userSession.getMobile())
                || TextUtils.isEmpty(userSession.getToken())) {
            // 用户处于未登录状态，直接加载资源
            loadResource("", "");

            return;
        }
        loadingText.setText("正在自动登录...");

        // A failure while building the payload is only printed. The request is still sent with
        // whatever fields were added before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("model", DeviceInfo.getModel());
            object.put("brand", DeviceInfo.getBrand());
            object.put("osverion", DeviceInfo.getOsVersion());
            object.put("sdkversion", DeviceInfo.getSdkVersion());
            // 手机号加密传参
            object.put("mobile", CodecUtils.toBase64(AesUtil.encryptAes(userSession.getMobile().getBytes(),
                    CodecUtils.toKeyBytes(""),
                    CodecUtils.toKeyBytes(""))));
            object.put("token", userSession.getToken());

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request code "1205" carries the device details and credentials as a JSON string.
        SignedRequest signedRequest = new SignedRequest("1205", object.toString());
        ApiClient apiClient = new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.logInfo("WelcomeActivity", "result:" + result);
                // An empty reply becomes "", which new JSONObject rejects with a JSONException.
                // That reaches the catch below and opens LoginActivity.
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
                try {
                    JSONObject j = new JSONObject(result);
                    final String wtCode = j.optString("wtCode");
                    // A missing statusCode reads as 999, so it counts as a failure. A missing
                    // "response" object makes res null, and the exception that follows is caught
                    // and also leads to LoginActivity.
                    if (j.optInt("statusCode", 999) == 0) {
                        JSONObject res = j.optJSONObject("response");
                        int resultCode = res.optInt("result", 999);
                        // Result 0 is a full success: the login event is tracked, the login state
                        // and session are set, GestureCheckService starts, and the chain continues
                        // with getCityFromNet.
                        if (resultCode == 0) {

                            // A non-empty wtCode from the server is sent as the tracking value.
                            // Otherwise a fixed code is sent. The same choice is repeated in the
                            // 700 and 800 branches.
                            if (!wtCode.isEmpty()) {
                                CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                        "", "" + wtCode, "自动登录成功");
                            } else {
                                CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                        "", "20;99", "自动登录成功");
                            }
                            App.setLoginState(userSession.getMobile());
                            // 保存会话状态
                            userSession.setLoggedIn(true);
                            Intent intent = new Intent(WelcomeActivity.this, GestureCheckService.class);
                            startService(intent);
                            String city = res.optString("city");  // 用户所属地市
                            getCityFromNet(city, res.optString("menuver"), res.optString("menuurl"));
                        } else if (resultCode == 700) {
                            // Result 700 shows the server message first. Only OK continues the
                            // login the same way as result 0, and the other listener methods do
                            // nothing.
                            CustomHintDialogManager.show(WelcomeActivity.this,
                                    "", res.optString("message"), false,
                                    "", "", false, new CustomHintDialogManager.CustomeDialogListener() {
                                        @Override
                                        public void onShow() {

                                        }

                                        @Override
                                        public void onClickOk() {
                                            if (!wtCode.isEmpty()) {
                                                CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                                        "", "" + wtCode, "自动登录成功");
                                            } else {
                                                CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                                        "", "20;99", "自动登录成功");
                                            }
                                            App.setLoginState(userSession.getMobile());
                                            // 保存会话状态
                                            userSession.setLoggedIn(true);
                                            Intent intent = new Intent(WelcomeActivity.this, GestureCheckService.class);
                                            startService(intent);
                                            String city = res.optString("city");  // 用户所属地市
                                            getCityFromNet(city, res.optString("menuver"), res.optString("menuurl"));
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

                        } else if (resultCode == 800) {
                            // Result 800 is tracked at once and then shows a two-button dialog.
                            // Both buttons finish the login, but only OK also stores the server's
                            // "jumpurl" in App.deepLinkUrl.
                            CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                    "", "99", "");
                            CustomDialogManager.show(WelcomeActivity.this,
                                    res.optString("message"),
                                    "", true, "", "",
                                    false,
                                    new CustomDialogManager.CustomeDialogListener() {


                                        @Override
                                        public void onShow() {

                                        }

                                        @Override
                                        public void onClickOk() {
                                            if (!wtCode.isEmpty()) {
                                                CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                                        "", "" + wtCode, "自动登录成功");
                                            } else {
                                                CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                                        "", "20;99", "自动登录成功");
                                            }
                                            App.setLoginState(userSession.getMobile());
                                            // 保存会话状态
                                            userSession.setLoggedIn(true);
                                            Intent intent = new Intent(WelcomeActivity.this, GestureCheckService.class);
                                            startService(intent);
                                            String city = res.optString("city");  // 用户所属地市
                                            getCityFromNet(city, res.optString("menuver"), res.optString("menuurl"));
                                            App.deepLinkUrl = res.optString("jumpurl");// 登录后的跳转链接
                                        }

                                        @Override
                                        public void onClickCancel() {
                                            App.setLoginState(userSession.getMobile());
                                            // 保存会话状态
                                            userSession.setLoggedIn(true);
                                            Intent intent = new Intent(WelcomeActivity.this, GestureCheckService.class);
                                            startService(intent);
                                            String city = res.optString("city");  // 用户所属地市
                                            getCityFromNet(city, res.optString("menuver"), res.optString("menuurl"));
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onBackKeyDown() {

                                        }
                                    });
                        } else {
                            // Any other result code tracks a failure, marks the session logged out
                            // and replaces this screen with LoginActivity.
                            if (!wtCode.isEmpty()) {
                                CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                        "", "" + wtCode, "");
                            } else {
                                CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                        "", "20;-99", "");
                            }
                            Toast.makeText(WelcomeActivity.this, "系统有点忙，等会再来试试吧！", Toast.LENGTH_LONG).show();
                            userSession.setLoggedIn(false);  // 标记为未登录
                            Intent android25Login = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(android25Login);
                            WelcomeActivity.this.finish();
                        }
                    } else {
                        // A non-zero statusCode takes the same route, but passes fromActivity
                        // "welcome" to LoginActivity and uses a different fallback tracking code.
                        if (!wtCode.isEmpty()) {
                            CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                    "", "" + wtCode, "");
                        } else {
                            CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "",
                                    "", "20;-22", "");
                        }
                        Toast.makeText(WelcomeActivity.this, "系统有点忙，等会再来试试吧！", Toast.LENGTH_LONG).show();

                        userSession.setLoggedIn(false);  // 标记为未登录
                        Intent android25Login = new Intent(WelcomeActivity.this, LoginActivity.class);
                        android25Login.putExtra("fromActivity", "welcome");  // 从欢迎页面进入登录
                        startActivity(android25Login);
                        WelcomeActivity.this.finish();
                    }

                } catch (Exception e) {
                    // Every exception in the success handler, including a null "response" object,
                    // ends on LoginActivity, so the chain never stalls here.
                    CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "", "",
                            "20;-99", "");
                    e.printStackTrace();
                    Toast.makeText(WelcomeActivity.this, "系统有点忙，等会再来试试吧！", Toast.LENGTH_LONG).show();
                    userSession.setLoggedIn(false);  // 标记为未登录
                    Intent android25Login = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivity(android25Login);
                    WelcomeActivity.this.finish();
                }
            }

            @Override
            public void onFailure(String err) {
                // A transport failure also marks the session logged out and replaces this screen
                // with LoginActivity.
                Toast.makeText(WelcomeActivity.this, "系统有点忙，等会再来试试吧！", Toast.LENGTH_SHORT).show();
                userSession.setLoggedIn(false);  // 标记为未登录
                CalnenixTracker.trackEvent(WelcomeActivity.this, "login", "", "", "20;-99",
                        "");
                Intent android25Login = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(android25Login);
                WelcomeActivity.this.finish();
            }
        });
        apiClient.sendRequest(signedRequest, WelcomeActivity.this);
    }

    /**
     * 确定用户所属地市
     *
     * @param city 用户所在地市编号
     */
    private void getCityFromNet(final String city, final String menuver, final String menuurl) {
        // Reports the user's city code with request "13022". The reply is only logged. Success,
        // failure and any local exception all continue to getUserInfo with the same menu values,
        // so this step cannot stop the chain.
        try {
            JSONObject obj = new JSONObject();
            obj.put("mobile", CodecUtils.toBase64(AesUtil.encryptAes(UserSession.getInstance(WelcomeActivity.this).getMobile().getBytes(),
                    CodecUtils.toKeyBytes(""),
                    CodecUtils.toKeyBytes(""))));
            obj.put("userLocateCityCode", city);
            Log.i("getCityVavFormNet", "city:" + city);
            // The city is stored locally before the request is sent. If encrypting the mobile
            // number throws, this line is skipped but getUserInfo still runs.
            App.setUserInfo(city);

            SignedRequest signedRequest = new SignedRequest("13022", obj.toString());
            ApiClient apiClient = new ApiClient(App.getInstance(), "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
                @Override
                public void onSuccess(String result) {
                    Log.i("getCityVavFormNet", "result:" + result);
                    getUserInfo(menuver, menuurl);
                }

                @Override
                public void onFailure(String err) {
                    Log.i("getCityVavFormNet", "err:" + err);
                    getUserInfo(menuver, menuurl);
                }
            });
            apiClient.sendRequest(signedRequest, WelcomeActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
            getUserInfo(menuver, menuurl);
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(final String menuver, final String menuurl) {
        // The cached USERINFO for the current login key is deleted before the request. If the
        // request fails, no user info is cached at all until the next success.
        CacheDao.getInstance().deleteCache(App.getLoginState(), "USERINFO");  // 清除用户信息
        SignedRequest signedRequest = new SignedRequest("13010", "");
        ApiClient apiClient = new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i("13010", "" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String statusCode = jsonObject.optString("statusCode");
                        // Only statusCode "0" saves the raw "response" text under USERINFO with
                        // version "0". Any other status leaves the cache empty.
                        if (statusCode.equals("0")) {
                            String response = jsonObject.optString("response");// 返回正确结果
                            CacheDao.getInstance().saveCache(App.getLoginState(), "USERINFO",
                                    "0", response);
                        } else {
                            jsonObject.optString("resultMsg");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every success reply, whether or not it parsed, so the chain always
                // reaches loadResource.
                loadResource(menuver, menuurl);
            }

            @Override
            public void onFailure(String err) {
                loadResource(menuver, menuurl);
            }
        });
        apiClient.sendRequest(signedRequest, WelcomeActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the guide, whatever its result code, resumes the chain with the notice
        // check.
        if (requestCode == 1001) {  // 引导页返回
            checkNotice();
        }
        // For the lock screen request, RESULT_OK continues to autoLogin. RESULT_CANCELED or the
        // custom result 2 closes this screen and stops the chain.
        if ((requestCode == LockPatternHelper.REQUEST_COMPARE_PATTERN) && (resultCode == RESULT_OK)) {
            autoLogin();
        } else if ((requestCode == LockPatternHelper.REQUEST_COMPARE_PATTERN) && (resultCode == RESULT_CANCELED)) {
            finish();
        } else if ((requestCode == LockPatternHelper.REQUEST_COMPARE_PATTERN) && (resultCode == 2)) {
            finish();
        }
    }

    /**
     * 检测到返回键，结束当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event closes the screen. Repeats from a held key fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {  //返回键键值为4
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 弹出升级对话框
     *
     * @param recontent 升级提示内容
     * @param apkUrl    下载APP地址
     */
    private void showUpdateDialog(String recontent, final String apkUrl) {
        // Shows the optional update dialog. The joined release notes use the same "|" splitting as
        // the forced dialog. OK downloads and closes this screen, and cancel continues with
        // checkGesture.
        try {
            String[] tempSplit = recontent.split("[|]+");
            String tempStr = "";
            for (int i = 0; i < tempSplit.length; i++) {
                tempStr += tempSplit[i] + "\n";
            }
            // The true flag here is the only difference in arguments from the forced dialog, which
            // passes false.
            CustomHintDialogManager.show(this,
                    "", tempStr,
                    true, "", "", false,
                    new CustomHintDialogManager.CustomeDialogListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onClickOk() {
                            try {
                                downloadApk(apkUrl);
                                WelcomeActivity.this.finish();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                // When the download fails with an exception, a toast is shown and
                                // startup continues with checkGesture instead of closing.
                                Toast.makeText(WelcomeActivity.this, "", Toast.LENGTH_SHORT).show();
                                checkGesture(); // 继续应用逻辑
                            }

                        }

                        @Override
                        public void onClickCancel() {
                            checkGesture();   // 继续应用逻辑
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onBackKeyDown() {

                        }
                    });
        } catch (Exception ce) {
            ce.printStackTrace();
        }
    }

    /**
     * 下载apk文件
     *
     * @param url apk文件地址
     */
    private void downloadApk(String url) {
        // Enqueues the APK download through DownloadManager and stores its id under "downloadId".
        // It needs prefs and downloadManager from cleanOldApk. Exceptions are only printed.
        try {
            if (!prefs.contains("downloadId")) {
                Uri URI = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(
                        URI);
                // The download may use mobile data or Wi-Fi, but not roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                        | DownloadManager.Request.NETWORK_WIFI);// 移动网络和wifi网络
                request.setAllowedOverRoaming(false);// 禁止在漫游网络下载
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                // The MIME type comes from the URL's file extension. For example, a URL ending in
                // ".apk" maps to the Android package archive type, and an unknown extension gives
                // null.
                String mimeString = mimeTypeMap
                        .getMimeTypeFromExtension(MimeTypeMap
                                .getFileExtensionFromUrl(url));
                request.setMimeType(mimeString);
                // 下载中及下载完成后在通知栏显示
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(true);
                File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/");
                // The download folder is created before it is used as the destination, because
                // cleanOldApk may have deleted it.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The destination is always the same file that cleanOldApk checks on the next
                // launch.
                request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/gxmobile.apk")));
                request.setTitle(getResources().getString(R.string.app_name));
                long downloadId = downloadManager.enqueue(request);
                // commit writes the id synchronously, so the next downloadApk or cleanOldApk call
                // sees it.
                prefs.edit()
                        .putLong("downloadId", downloadId)
                        .commit();

            } else {
                // When an id is already stored, that download is removed and its id dropped before
                // a new one starts. For example, with stored id 42, remove(42) runs, the key is
                // deleted, and the recursive call sees no key and enqueues a fresh download. The
                // recursion therefore runs only once.
                downloadManager
                        .remove(prefs.getLong("downloadId", 0));
                prefs.edit().remove("downloadId").commit();
                downloadApk(url);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Built on the thread that creates the activity, so messages are handled there. Message 0
     * means the resources are settled. Message 99 means the resource fetch failed, so
     * GetJsonResourceService is started before the banner load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadAdBanner();
                    break;
                case 99:
                    Intent intent1 = new Intent(App.instance,
                            GetJsonResourceService.class);
                    startService(intent1);
                    loadAdBanner();
                    break;
            }
        }
    };

    /**
     * 加载广告Banner
     */
    private void loadAdBanner() {
        // Sends request "1402" for the current login key. Success or failure, the chain moves on
        // to goToMain.
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", App.getLoginState());
        } catch (JSONException je) {
            je.printStackTrace();
        }
        SignedRequest signedRequest = new SignedRequest("1402", object.toString());
        ApiClient apiClient = new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.logInfo("WelcomeActivity", "result:" + result);
                // The raw reply is cached under ADBANNERDATA with version "0" without any checks,
                // so an error body replaces the previous banner data.
                CacheDao.getInstance().saveCache(App.getLoginState(), "ADBANNERDATA",
                        "0", result);
                goToMain();
            }

            @Override
            public void onFailure(String err) {
                goToMain();
            }
        });
        apiClient.sendRequest(signedRequest, WelcomeActivity.this);
    }

    /**
     * Decides how to bring the menu resource up to date. Empty menu values, as on the logged-out
     * path, ask the server through loadMenuResource. A menu version that differs from the cached
     * one downloads menuUrl. A matching version goes straight to the banner.
     */
    private void loadResource(final String menuVer, final String menuUrl) {
        // The "get_resource" flag is reset to false before every resource load.
        prefsStore.putBoolean("get_resource", false);
        final String menuVerOld = CacheDao.getInstance()
                .getVersion(App.getLoginState(), "MAINRESOURCE");// 获取当前版本号
        if (TextUtils.isEmpty(menuVer) || TextUtils.isEmpty(menuUrl)) {
            loadingText.setText("正在初始化资源...");
            loadMenuResource();
            return;
        }
        if (!TextUtils.isEmpty(menuVer) && !menuVer.equals(menuVerOld)) {
            App.getHttpClient().get(menuUrl, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    // Only bodies longer than 100 characters are cached as MAINRESOURCE under the
                    // new version. For example, an 80-character reply is dropped, but message 0 is
                    // still sent, so startup goes on with the older cache.
                    if (!TextUtils.isEmpty(content) && content.length() > 100) {
                        CacheDao.getInstance().saveCache(App.getLoginState(), "MAINRESOURCE",
                                menuVer, content);// 保存当前资源版本
                    }
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A failed menu download sends message 99, which starts GetJsonResourceService
                    // before the banner load.
                    handler.sendMessage(handler.obtainMessage(99));
                }
            });
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 加载新的资源
     */
    private void loadMenuResource() {
        // Asks the server with request "1101" and the app version for the current menu version and
        // URL, then downloads the menu. Every failure along the way sends message 99, so the chain
        // always reaches the banner step.
        JSONObject object = new JSONObject();
        try {
            object.put("version", App.getVersionName());// 当前APP版本号
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SignedRequest signedRequest = new SignedRequest("1101", object.toString());
        ApiClient apiClient = new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.logInfo("WelcomeActivity", "result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String statusCode = jsonObject.optString("statusCode");
                        if (statusCode.equals("0")) {
                            String response = jsonObject.optString("response");
                            // The "response" field is read as a string and parsed again as JSON.
                            // If it is not a valid object, the catch sends message 99.
                            JSONObject resObj = new JSONObject(response);
                            final String version = resObj.optString("menuver");// 版本
                            final String menuUrl = resObj.optString("menuurl");// URL
                            App.getHttpClient().get(menuUrl, new com.loopj.android.http.AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    // Message 0 is only queued here. The cache save below finishes
                                    // before handleMessage runs on the same looper. The same
                                    // 100-character minimum applies as in loadResource.
                                    handler.sendEmptyMessage(0);
                                    if (!TextUtils.isEmpty(content) && content.length() > 100) {
                                        CacheDao.getInstance().saveCache(App.getLoginState(), "MAINRESOURCE",
                                                version, content);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    handler.sendMessage(handler.obtainMessage(99));
                                }
                            });
                        } else {
                            handler.sendMessage(handler.obtainMessage(99));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(99));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(99));
                }
            }

            @Override
            public void onFailure(String err) {
                handler.sendMessage(handler.obtainMessage(99));
            }
        });
        apiClient.sendRequest(signedRequest, WelcomeActivity.this);
    }

    /**
     * Fetches the user's enabled function list with request "1104", saves it, and sets the related
     * services and flags. Either outcome then opens MainActivity and closes this screen.
     */
    private void goToMain() {
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", App.getLoginState());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SignedRequest signedRequest = new SignedRequest("1104",
                object.toString());
        ApiClient apiClient = new ApiClient(this, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.logInfo("WelcomeActivity", "result:" + result);
                // The stored function list is cleared before the new reply is parsed. If the reply
                // holds no functions, the list stays empty.
                OpenFunctionDao.getInstance().deleteAll();
                ResponseParser.parseAndSaveFunctions(result);
                // Preloading starts only when this entry is in the saved list. Otherwise the
                // preload folder under the download directory is emptied.
                if (OpenFunctionDao.getInstance().exists("")) {
                    // 预加载
                    new PreloadManager(WelcomeActivity.this).requestPreload();
                } else {
                    FileUtils.clearDirectory(Environment
                            .getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/preFile/");
                }
                // NetWorkService is started only when the saved list contains "appdingwei".
                if (OpenFunctionDao.getInstance().exists("appdingwei")) {
                    Intent intent = new Intent(
                            WelcomeActivity.this,
                            NetWorkService.class);
                    startService(intent);
                }

                // The search flag is set from the saved list on each success, so a removed
                // function turns it off.
                if (OpenFunctionDao.getInstance().exists("")) {
                    App.getPrefs().putBoolean("is_open_sreach", true);
                } else {
                    App.getPrefs().putBoolean("is_open_sreach", false);
                }
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                WelcomeActivity.this.finish();
            }

            @Override
            public void onFailure(String err) {
                // On failure, the function list saved earlier is kept unchanged and MainActivity
                // opens anyway.
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                WelcomeActivity.this.finish();
            }
        });
        apiClient.sendRequest(signedRequest, WelcomeActivity.this);
    }
}
