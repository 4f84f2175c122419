/*
 * Stores one phone-number string in a private SharedPreferences file and reads it back, yielding
 * null until a number has been saved.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

/**
 * SDK自己的配置：从服务端口回复短信里得到的用户手机号。
 */
class ConfigStore {
    private static final String PREFS_NAME = "cn.cydatix.online.smsapi.config";
    private static final String KEY_PHONE = "phone_number";

    /**
     * commit() writes synchronously, and its boolean success result is ignored here.
     */
    static void savePhoneNumber(Context context, String phone) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_PHONE, phone).commit();
    }

    static String getPhoneNumber(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_PHONE, null);
    }
}
