/*
 * Returns the logged-in account's phone number by reading it from the common Preferences store on
 * every call. getInstance lazily creates one instance under a class lock.
 */
package com.chinamobile.mcloud.sms.account;

import android.content.Context;

import com.chinamobile.mcloud.common.util.preference.Preferences;

public class AccountHelper {

    private Context context;
    private static volatile AccountHelper instance = null;

    public static AccountHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountHelper.class) {
                if (instance == null) {
                    // Only the application context is kept, so the process-wide instance retains
                    // no Activity. Contexts passed to later calls are ignored.
                    Context mContext = context.getApplicationContext();
                    instance = new AccountHelper(mContext);
                }
            }
        }
        return instance;
    }

    private AccountHelper(Context context) {
        this.context = context;
    }

    /**
     * 获取当前登录的用户帐号
     *
     * @return 当前登录帐号的手机号码
     */
    public String getPhoneNumber() {
        return Preferences.getInstance(context).getPhoneNumber();
    }

}
