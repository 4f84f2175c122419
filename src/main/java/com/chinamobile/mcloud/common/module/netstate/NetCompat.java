/*
 * Maps the active network to a status number. After init it watches connectivity broadcasts and
 * posts to NetBus only when the number differs from the last one seen. Later init calls do
 * nothing, and before init getStatus reports 0.
 */
package com.chinamobile.mcloud.common.module.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network status as a number: below 2 there is no usable network (0 before init, 1 none),
 * 2 is a mobile network and 3 Wi-Fi. After init, every change is posted on NetBus.
 */
public class NetCompat {

    public static final int NET_UNKNOWN = 0;
    public static final int NET_NONE = 1;
    public static final int NET_MOBILE = 2;
    public static final int NET_WIFI = 3;

    private static Context appContext;

    private static int lastStatus = NET_UNKNOWN;

    public static synchronized void init(Context context) {
        // init runs at most once; only the application context is stored, so the static field does
        // not keep an activity alive.
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        lastStatus = getStatus();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = getStatus();
                // A broadcast that leaves the number unchanged, such as one Wi-Fi network to
                // another (3 to 3), posts nothing.
                if (status != lastStatus) {
                    lastStatus = status;
                    NetBus.getInstance().post(status);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static int getStatus() {
        if (appContext == null) {
            return NET_UNKNOWN;
        }
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
