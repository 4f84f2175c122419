package com.chinamobile.mcloud.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.tep.utils.Logger;

/**
 * Base of the receivers of the SDK's local transfer broadcasts.
 */
public class TransBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("TransBroadcastReceiver", "onReceive " + intent.getAction());
    }
}
