package com.velrivan.util;

/**
 * 充值页面常量
 */
public class CommonConstants {

    /** Recharge page address; the query (loginno=..&cp=..) follows directly. */
    public static final String HTTP_MAIN_PORT = "http://recharge.example/rechargeSDK/index.html?";
}
