package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client SDK's pay call (a billing service no registry serves): no payment
 * is made; every order answers "not paid" in Alipay's result form (resultStatus 4000).
 */
public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={not paid: Alipay stand-in};result={}";
    }
}
