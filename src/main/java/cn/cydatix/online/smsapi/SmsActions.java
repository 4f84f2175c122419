/*
 * Builds the intent action names that SmsResponseService receives, each starting with the app's
 * package name.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

/**
 * SmsResponseService的动作名：新短信、短信已读。带上应用包名，各应用互不相干。
 */
public class SmsActions {

    public static String getNewSmsAction(Context context) {
        return context.getPackageName() + ".cn.cydatix.online.smsapi.action.NEW_SMS";
    }

    public static String getReadAction(Context context) {
        return context.getPackageName() + ".cn.cydatix.online.smsapi.action.READ_SMS";
    }
}
