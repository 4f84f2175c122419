/*
 * Reads the SIM subscriber ID (IMSI) through the system TelephonyManager, which the constructor
 * fetches once from the given context and each call reuses.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimCardTools {

    private TelephonyManager telephonyManager;
    private Context context;

    public SimCardTools(Context context) {
        this.context=context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取手机卡imsi
     * @return
     */
    public String getIMSIOfSimCard(){
        return telephonyManager.getSubscriberId();
    }
}
