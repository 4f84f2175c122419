package com.chinamobile.mcloud.transfer.config;

import android.content.Context;

import com.chinamobile.mcloud.common.util.NetworkUtil;

public class TransferNetworkPolicy {

    /**
     * True when transfers are limited to Wi-Fi and the phone is on a mobile network.
     */
    public static boolean shouldWaitForWifi(Context context, String ownerId) {
        return NetworkUtil.getTransWifi() && NetworkUtil.isMobileNet(context);
    }
}
