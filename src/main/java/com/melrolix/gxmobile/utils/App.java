/*
 * Application subclass that keeps process-wide state in static fields: the shared HTTP client, the
 * preferences store, login state, cookies, user info and the list of tracked activities. onCreate
 * fills these fields, then starts the libraries, patch loading and SMS card setup. The static
 * getters return null until onCreate has run. isLoggedIn treats any trimmed login state other than
 * "0" as logged in, and exitApp finishes every activity registered through addActivity and then
 * kills the process.
 */
package com.melrolix.gxmobile.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.cydatix.online.smsapi.SmsPlus4App;
import cn.migu.shanpao.pedometerlib.StepManager;
import cn.migu.shanpao.pedometerlib.utils.PLog;

import com.alipay.euler.andfix.patch.PatchManager;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechUtility;
import com.melrolix.gxmobile.base.CrashHandler;
import com.melrolix.gxmobile.interfaces.AppLifecycleCallbacks;
import com.melrolix.gxmobile.receiver.ScreenBroadCastManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class App extends Application implements View.OnKeyListener {
    public static Activity currentActivity;
    public static App instance;
    public static ScreenBroadCastManager receiver;
    private static com.loopj.android.http.AsyncHttpClient httpClient;
    private static PrefsStore prefs;
    public static String appKey = "";
    /**
     * Created only in onCreate, so calling addActivity, removeActivity or exitApp before then
     * throws a NullPointerException.
     */
    private static List<Activity> activityStack;
    public static String userName = "";
    public static String token = "";
    public static String sessionId = "";
    public static String deepLinkUrl = "";
    /**
     * setCookies and clearCookies replace the whole list and never change it in place. getCookies
     * returns the live list itself.
     */
    private static List<Cookie> cookies = new ArrayList<Cookie>();
    /**
     * "0" means logged out. Any other value counts as logged in once trimmed.
     */
    private static String loginState = "0";
    public static boolean debugMode = false;
    /** WeChat pay started by a page (WebAppBridge.wxPay): where WXPayEntryActivity sends the result. */
    public static String WXpayCallBackUrl = "";
    public static String WXpayOrderno = "";
    public static boolean isMiniWxPay = false;
    private static String userInfo = "";
    public PatchManager patchManager;

    @Override
    public void onCreate() {
        // instance must be set first, because getVersionName and getVersionNameOrZero, both used
        // during initPatch, read it.
        instance = this;
        httpClient = new com.loopj.android.http.AsyncHttpClient();
        // A 20000 ms (20 s) timeout that applies to every caller of getHttpClient.
        httpClient.setTimeout(20000);
        httpClient.setUserAgent("");
        // prefs must exist before initPatch, because PatchUpdater reads and writes the "vercode"
        // and patch URL entries through getPrefs.
        prefs = new PrefsStore(this
                .getApplicationContext());

        LockPatternHelper.initLockPattern(this.getApplicationContext(), 5, 4);
        receiver = new ScreenBroadCastManager();
        receiver.register(this.getApplicationContext());
        // 增加bugly
        CrashReport.initCrashReport(this, "", false);
        com.mob.MobSDK.init(this, "", "");

        // baidu map
        SDKInitializer.initialize(getApplicationContext());
        // 语音识别
        SpeechUtility.createUtility(
                this.getApplicationContext(),
                "" + "appid=YOUR_APP_ID");
        activityStack = new ArrayList<Activity>();
        CrashHandler.getInstance().init(this);
        // Runs after instance and prefs are set, and its failures are logged without stopping the
        // rest of onCreate.
        initPatch();
        PLog.ENABLED = true;
        // 增加计步器
        StepManager.init(App.this, "", true);
        // 短信卡
        initSmsCard();
        this.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        super.onCreate();
    }

    /**
     * Finds this process's entry by pid and initialises the SMS card library only when that
     * entry's name matches the given process name, so any other process of the app skips it.
     */
    private void initSmsCard() {
        ActivityManager am = (ActivityManager) this
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (Process.myPid() == process.pid) {
                String procname = process.processName;
                if ("com.melrolix.gxmobile.ui".equals(procname)) {
                    SmsPlus4App.init4App(App.this);
                    if (SmsPlus4App.shouldEnableCard(App.this)) {
                        SmsPlus4App.enableCardMessage(App.this);
                    }
                    // Stops at the first match. If no entry has both this pid and that name,
                    // nothing is initialised.
                    break;
                }
            }
        }
    }

    /**
     * Loads the patches already recorded for this version, asks the server for patch info, then
     * applies the file on storage. Any download that the request starts runs on its own thread, so
     * applyPatch here works on a file left by an earlier run.
     */
    private void initPatch() {
        try {
            patchManager = new PatchManager(this);
            // Passes the current version name to the patch manager.
            patchManager.init(getVersionName());
            patchManager.loadPatch();
            PatchUpdater patchUpdater = new PatchUpdater(this, patchManager);
            patchUpdater.requestPatchInfo();
            patchUpdater.applyPatch();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static App getInstance() {
        return instance;
    }

    public static com.loopj.android.http.AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public static void exitApp() {
        for (int i = 0; i < activityStack.size(); i++) {
            activityStack.get(i).finish();
        }
        // The list is not cleared first, because killing the process discards it.
        Process.killProcess(Process.myPid());
    }

    public static PrefsStore getPrefs() {
        return prefs;
    }

    public static List<Cookie> getCookies() {
        return cookies;
    }

    public static void setCookies(List<Cookie> c) {
        cookies = c;
    }

    public static void clearCookies() {
        cookies = new ArrayList<Cookie>();
    }

    public static boolean isLoggedIn() {
        // Because of the trim, " 0 " also counts as logged out. A null state throws.
        return !loginState.trim().equals("0") ? true : false;
    }

    public static String getVersionName() {
        // Returns "" on failure, unlike getVersionNameOrZero. The string concatenation also turns
        // a null versionName into the text "null".
        String versionName = "";
        try {
            versionName = ""
                    + instance.getPackageManager().getPackageInfo(
                    instance.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionNameOrZero() {
        // "0" is returned only when the package lookup throws. A null versionName is returned as
        // null.
        String versionName = "0";
        try {
            versionName = instance.getPackageManager().getPackageInfo(
                    instance.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getTelephonyDeviceId() {
        TelephonyManager tm = (TelephonyManager) instance
                .getSystemService(Context.TELEPHONY_SERVICE);
        // String.valueOf turns a null id into the text "null".
        return String.valueOf(tm.getDeviceId());
    }

    /**
     * Fallback order: the telephony device id, then ANDROID_ID, then the installation id when the
     * result so far is null or empty. A failure of that last step is only logged.
     */
    public static String getDeviceIdOrFallback() {
        String DeviceId = "";
        TelephonyManager mTelephonyMgr = (TelephonyManager) instance
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyMgr.getDeviceId() != null) {
            DeviceId = mTelephonyMgr.getDeviceId();
        } else {
            DeviceId = Settings.Secure
                    .getString(
                            instance.getApplicationContext()
                                    .getContentResolver(),
                            Settings.Secure.ANDROID_ID);
        }
        if (DeviceId == null || TextUtils.equals("", DeviceId)) {
            try {
                DeviceId = InstallationIdUtil.getInstallationId(instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DeviceId;
    }

    public static String getLoginState() {
        return loginState;
    }

    public static void setLoginState(String state) {
        loginState = state;
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    public static void setUserInfo(String custInfo) {
        // Stores only the region name that RegionUtil derives from custInfo, so getUserInfo
        // returns that name and not custInfo itself.
        String RegionName = RegionUtil.getRegionName(custInfo);
        userInfo = RegionName;
    }

    public static String getUserInfo() {
        return userInfo;
    }
}
