package com.velrivan.pay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the recharge SDK's payment entry, which hands the payment the recharge page passes
 * (window.android_pay.payNative) to a billing service that no registry serves. A billing
 * stand-in: no payment is ever made, every payment answers unpaid.
 */
public class PayFactory {

    public static final String UNPAID = "unpaid";

    /** Called from the WebView's JavaBridge thread; answers on the UI thread. */
    public static String pay(final Activity activity, String paymentStr) {
        Log.i("PayFactory", "payment not made (billing stand-in): " + paymentStr);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
            }
        });
        return UNPAID;
    }
}
