/*
 * Sets up the cloud SDK runtime and the shared preferences that a host app needs before the SMS
 * screen can work, stores the user's account and token, and opens SmsActivity. init must run
 * before setAuths for the phone number to reach preferences, because preferences stays null until
 * init has run.
 */
package com.chinamobile.mcloud.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.mcloud.common.module.netstate.NetCompat;
import com.chinamobile.mcloud.common.util.preference.Preferences;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;

public class McloudSdk {

    private static Preferences preferences;

    /**
     * The fixed auth-service addresses are always overwritten, while the two rif addresses are set
     * only when empty, so a value configured earlier is kept.
     */
    public static void init(Context context, String applicationClientType, String applicationVersion, String apkChannelid) {
        McsRuntime.init(context.getApplicationContext());

        McsConfig.setString("applicationClientType", applicationClientType); //客户端类型

        McsConfig.setString("applicationVersion", applicationVersion);

        McsConfig.setString("AppChannel", apkChannelid); //渠道号

        McsConfig.setString("addr_aas", "http://aas.cloud.example/");
        McsConfig.setString("addr_aas_https", "https://aas.cloud.example/");
        if (TextUtils.isEmpty(McsConfig.get("addr_rif"))) {
            McsConfig.setString("addr_rif", "http://ose.cloud.example/");
        }
        if (TextUtils.isEmpty(McsConfig.get("addr_rif_https"))) {
            McsConfig.setString("addr_rif_https", "https://ose.cloud.example:443/");
        }

        preferences = Preferences.getInstance(context.getApplicationContext());
        NetCompat.init(context.getApplicationContext());
    }

    public static void setAuths(String phoneNumber, String token) {
        McsConfig.setString("user_account", phoneNumber);
        McsConfig.setString("user_token", token);

        if (preferences != null) {
            preferences.putPhoneNumber(phoneNumber);
        }
    }

    /**
     * Needs an Activity, because it starts SmsActivity directly from it.
     */
    public static void enterSms(Activity context) {
        context.startActivity(new Intent(context, SmsActivity.class));
    }
}
