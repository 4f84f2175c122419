package com.chinamobile.mcloud.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state shared by the SDK: flags kept up to date by NetworkConnectChangedReceiver, the
 * user's "transfer over Wi-Fi only" choice, and direct checks of the active network.
 */
public class NetworkUtil {

    public static boolean isEnableWifi;

    public static boolean isWifi;

    public static boolean isMobile;

    public static boolean isConnected;

    /**
     * -1 until the user has chosen, then 1 for Wi-Fi only and 0 for any network.
     */
    private static int transferOnlyWifi = -1;

    public static void setEnablaWifi(boolean enable) {
        isEnableWifi = enable;
    }

    public static void setWifi(boolean wifi) {
        isWifi = wifi;
    }

    public static void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public static void setConnected(boolean connected) {
        isConnected = connected;
    }

    public static boolean getTransWifi() {
        return transferOnlyWifi == 1;
    }

    public static void setTransWifi(boolean onlyWifi) {
        transferOnlyWifi = onlyWifi ? 1 : 0;
    }

    public static int getTranferOnlyWifi() {
        return transferOnlyWifi;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when the active, connected network is a mobile one.
     */
    public static boolean isMobileNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean checkNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }
}
