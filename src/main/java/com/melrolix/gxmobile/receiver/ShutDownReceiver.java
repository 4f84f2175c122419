/*
 * Adds each installed app's received network bytes to a running total kept in CacheDao, keyed by
 * the app's display label. For every package it reads the byte count for the app's uid and looks
 * up the stored total. It then writes back either the new count alone or the sum of the two.
 */
package com.melrolix.gxmobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.melrolix.gxmobile.dao.CacheDao;

import java.util.List;

public class ShutDownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        List<PackageInfo> packageInfos;
        PackageManager pm = context.getPackageManager();
        packageInfos = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo packageInfo : packageInfos) {
            // 获取到应用程序的uid
            int uid = packageInfo.applicationInfo.uid;
            ApplicationInfo ai = packageInfo.applicationInfo;
            // TrafficStats counts bytes since device boot and returns UNSUPPORTED (-1) where
            // per-uid stats are unavailable. A -1 here is stored or added like any other value.
            long netuse = TrafficStats.getUidRxBytes(uid);// 获取到uid来获取流量值;
            String appNmae = ai.loadLabel(pm).toString();
            String netUserDataString = CacheDao.getInstance().getData(appNmae, "");
            // An empty stored value means there is no entry yet, so the raw count is written.
            // Otherwise the stored value must parse as a long or parseLong throws
            // NumberFormatException. For example, a stored 500 plus 200 now gives 700.
            if (netUserDataString.isEmpty()) {
                CacheDao.getInstance().insertNetUser(appNmae, "", "", netuse);
            } else {
                long netUserData = Long.parseLong(netUserDataString);
                long netusrCount = netuse + netUserData;
                CacheDao.getInstance().insertNetUser(appNmae, "", "", netusrCount);
            }
        }

    }
}
