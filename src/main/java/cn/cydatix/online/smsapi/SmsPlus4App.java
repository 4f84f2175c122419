/*
 * Entry points for the host app. init4App starts watching the SMS store once for the life of the
 * process. shouldEnableCard checks whether the app holds READ_SMS. enableCardMessage turns on the
 * card switch.
 */
package cn.cydatix.online.smsapi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 应用接入短信卡片的入口(App.onCreate调用)：注册短信库观察者，新短信和已读状态由它交给SmsResponseService。
 */
public class SmsPlus4App {
    private static SmsObserver smsObserver;// 应用存活期间的短信库观察者

    /**
     * 初始化：开始观察短信库。
     */
    public static synchronized void init4App(Context context) {
        // Repeated calls keep the first observer. The application context is used, so no activity
        // is held.
        if (smsObserver == null) {
            smsObserver = new SmsObserver(context.getApplicationContext());
        }
    }

    /**
     * 是否应开启短信卡片：应用能读短信时才开启。
     */
    public static boolean shouldEnableCard(Context context) {
        // Checks READ_SMS for this app's own process and uid.
        return context.checkPermission(Manifest.permission.READ_SMS, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 开启短信卡片：新短信到来时弹出卡片。
     */
    public static void enableCardMessage(Context context) {
        // Turns card popups on without checking READ_SMS, so callers usually check
        // shouldEnableCard first.
        SmsPlus.setCardEnabled(context, true);
    }
}
