/*
 * Classifies the device's current connection as one of five int codes: none, 2G, 3G, WLAN or 4G.
 * getNetType asks ConnectivityManager for the active network. Wi-Fi maps to WLAN, a mobile network
 * is handed to getMobileNetworkType, which reads the radio type from TelephonyManager, and any
 * other connected type maps to none.
 */
package com.huawei.mcs.cloud.trans.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.huawei.tep.utils.Logger;

public class NetworkUtil {
    private static String TAG = "NetworkUtil";
    public static final int NET_TYPE_WLAN = 3;
    public static final int NET_TYPE_2G = 1;
    public static final int NET_TYPE_3G = 2;
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_4G = 4;

    public static int getNetType(Context context) {
        // Starts at NET_TYPE_NONE, which is returned for a null context, a missing service, no
        // active network, or a network that is not connected.
        int netType = 0;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        netType = NET_TYPE_WLAN;
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        netType = getMobileNetworkType(context);
                    } else {
                        netType = NET_TYPE_NONE;
                    }

                    // Logged only for a connected network, and it prints the chosen code even
                    // though the message text mentions null.
                    Logger.d(TAG, "checkNetStatus -0 ConnectivityManager = null or getActiveNetworkInfo() " + netType);
                }
            } else {
                Logger.d(TAG, "checkNetStatus -0 ConnectivityManager = null or getActiveNetworkInfo() = null");
            }
        }
        return netType;
    }

    private static int getMobileNetworkType(Context context) {
        // Stays 2G when the context or the TelephonyManager is null, so a mobile network with no
        // telephony service reports as 2G.
        int ret = NET_TYPE_2G;
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                switch (telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        ret = NET_TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // EVDO 版本 0
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // EVDO 版本 A
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // EVDO 版本 B
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        ret = NET_TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        ret = NET_TYPE_4G;
                        break;
                    // Besides NETWORK_TYPE_UNKNOWN, this catches every radio type not listed
                    // above.
                    default:
                        // 未知的移动网络类型按 4G 处理
                        ret = NET_TYPE_4G;
                        break;
                }
            }
        }
        return ret;
    }
}
