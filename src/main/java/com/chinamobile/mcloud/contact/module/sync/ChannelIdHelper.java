package com.chinamobile.mcloud.contact.module.sync;

import android.content.Context;

import com.huawei.mcs.base.config.McsConfig;

/**
 * The channel the contact sync registers the device under: the app's channel given to the SDK.
 */
public class ChannelIdHelper {

    public static String getChannelId(Context context) {
        return McsConfig.get("AppChannel");
    }
}
