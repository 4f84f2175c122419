/*
 * Implements the host's SMS module interface: startLauncher only logs, and startSMSBackupActivity
 * opens the SMS screen through McloudSdk.
 */
package com.chinamobile.mcloud.sms;

import android.app.Activity;
import android.content.Context;

import com.chinamobile.mcloud.common.dispatch.module.ModuleSMSInterface;
import com.huawei.tep.utils.Logger;

public class ModuleSMSInterfaceImpl implements ModuleSMSInterface {
    private final String tag = "ModuleSMSInterfaceImpl";

    @Override
    public void startLauncher(Context context) {
        Logger.i(tag, "startLauncher");
    }

    @Override
    public void startSMSBackupActivity(Context context) {
        Logger.i(tag, "startSMSBackupActivity");
        // The context must be an Activity; any other context throws ClassCastException here.
        McloudSdk.enterSms((Activity) context);
    }
}
