/*
 * Reports user clicks to the Calnenix analytics SDK. Each method fills a map of WT.* metadata and
 * passes it to Analytics.getInstance().onButtonClick with the action "click". The methods differ
 * in which metadata keys they set and in which value is sent as the element name.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melrolix.gxmobile.download.UserSession;
import com.calnenix.mobile.analytics.AnalyticsException;
import com.calnenix.mobile.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Calnenix SDK 工具类
 */
public class CalnenixTracker {
    /**
     * 一般点击事件
     */
    public static void trackClick(Context ctx, String pageName, String elementName){
        Map<String, String> metaData = new HashMap<String, String>();
        // The mobile number comes from the UserSession for this context.
        metaData.put("WT.mobile", UserSession.getInstance(ctx).getMobile());
        // Only the SDK's checked AnalyticsException is caught and logged, so a tracking failure never
        // reaches the caller.
        try {
            Analytics.getInstance().onButtonClick(pageName, elementName, "click", metaData);
        }
        catch(AnalyticsException exception) {
            exception.printStackTrace();
        }
    }

    /**
     *  带事件名的点击事件
     */
    public static void trackClickDetailed(Context ctx, String pageName,String elementName,String eventName,String WSID1,String WSID2){
        // Unlike trackClick, this method sends no mobile number. The element and event names go in
        // as metadata, and App's device id goes in as WT.cid.
        Map<String, String> metaData = new HashMap<String, String>();
        metaData.put("WT.si_n", WSID1);
        metaData.put("WT.si_x", WSID2);
        metaData.put("WT.es", elementName);
        metaData.put("WT.event", eventName);
        metaData.put("WT.cid", App.getDeviceIdOrFallback());
        try {
            Analytics.getInstance().onButtonClick(pageName, elementName, "click", metaData);
        }
        catch(AnalyticsException exception) {
            exception.printStackTrace();
        }
    }

    public static void trackEvent(Context ctx, String pageName, String WSID1, String isLogin, String WSID2, String errCode){
        Map<String, String> metaData = new HashMap<String, String>();
        metaData.put("WT.si_n", WSID1);
        metaData.put("WT.si_s", isLogin);
        metaData.put("WT.si_x", WSID2);
        metaData.put("WT.mobile", UserSession.getInstance(ctx).getMobile());
        metaData.put("WT.cid",App.getDeviceIdOrFallback());
        // 错误码埋点
        if(!TextUtils.isEmpty(errCode)){
            metaData.put("WT.errCode", errCode);
        }
        try {
            // WSID1 is passed as the element name as well as under WT.si_n.
            Analytics.getInstance().onButtonClick(pageName, WSID1, "click", metaData);
        }
        catch(AnalyticsException exception) {
            exception.printStackTrace();
        }
    }
}
