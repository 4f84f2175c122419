/*
 * Keeps the SDK's on/off switches in its own private preferences file. Card popups default to off,
 * message logging to on, and cards for spam to off.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 短信卡片SDK的开关：卡片弹窗、短信日志、垃圾短信也弹卡片。保存在SDK自己的设置文件里。
 */
public class SmsPlus {
    private static final String PREFS_NAME = "cn.cydatix.online.smsapi.settings";
    private static final String KEY_CARD = "card_enabled";
    private static final String KEY_LOG = "log_enabled";
    private static final String KEY_SPAM = "spam_enabled";

    /**
     * 新短信是否弹出卡片；由SmsPlus4App.enableCardMessage打开，默认关闭。
     */
    public static boolean isCardEnabled(Context context) {
        // Stays false until enableCardMessage has been called.
        return prefs(context).getBoolean(KEY_CARD, false);
    }

    /**
     * 是否记录短信的到达与已读(默认记录)。
     */
    public static boolean isLogEnabled(Context context) {
        return prefs(context).getBoolean(KEY_LOG, true);
    }

    /**
     * 识别为垃圾短信的消息是否也弹出卡片(默认不弹)。
     */
    public static boolean isSpamEnabled(Context context) {
        return prefs(context).getBoolean(KEY_SPAM, false);
    }

    static void setCardEnabled(Context context, boolean enabled) {
        // commit writes to disk before it returns, so a check made right after this call already
        // sees the new value.
        prefs(context).edit().putBoolean(KEY_CARD, enabled).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
