package com.chinamobile.mcloud.common.util;

import android.content.Context;

/**
 * Wakes the host cloud app's service for the given account. No companion app runs next to this
 * SDK here, so there is nothing to wake.
 */
public class CallMCloudIntentHandle {

    public static void callupMCloudService(Context context, int type, String extra, String account, boolean force) {
    }
}
