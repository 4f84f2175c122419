/*
 * Carries payment outcomes from worker code to a PayListener on the looper this handler is bound
 * to. Each send method packs a code, an info text and, for sendResult only, a JSON string into a
 * Bundle and queues message kind 4. handleMessage later reads the bundle and adds order id, trade
 * number, current time and seller id from PaySession. It joins these with wrapper strings from
 * ImageDownloader.unscramble and ChannelKeys.decode into one result string, resets PayState, hands
 * the string to the listener and finishes the activity. setPayListener and setActivity must both
 * have been called before any kind 4 message is handled.
 */
package com.zentezo.paygateway.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zentezo.paygateway.PayListener;
import com.zentezo.paygateway.callback.PayCallback;
import com.zentezo.paygateway.d.StringLookup;
import com.zentezo.paygateway.payment.ChannelKeys;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.util.ImageDownloader;

/**
 * 内部结果处理句柄，用于将结果返回给支付服务商
 */
public class PayResultHandler extends Handler implements PayCallback {
    /**
     * Receives the joined result string once per handled kind 4 message.
     */
    private PayListener payListener;
    /**
     * Finished right after the listener is called, closing the payment screen.
     */
    private Activity activity;

    /**
     * 结果处理句柄
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
        // Only sendResult puts returnJson, so for sendCode and sendCodeAndInfo json is null here.
        Bundle bundle = msg.getData();
        // Concatenation turns a missing bundle entry into the text "null" instead of throwing.
        String code = ImageDownloader.unscramble("") + bundle.getString("returnCode") + ChannelKeys.decode("");
        String info = ImageDownloader.unscramble("") + bundle.getString("returnInfo") + ChannelKeys.decode("");
        String json = bundle.getString("returnJson");

        // Session values are read when the message is handled, not when it was sent, so they show
        // PaySession as it is at delivery time.
        String orderId = ImageDownloader.unscramble("") + PaySession.getInstance().getOutTradeNo() + ChannelKeys.decode("");
        String tradeNo = ImageDownloader.unscramble("") + PaySession.getInstance().getTradeNo() + ChannelKeys.decode("");
        // Epoch milliseconds at delivery, not at the moment a send method was called.
        String timeStamp = ImageDownloader.unscramble("") + System.currentTimeMillis() + ChannelKeys.decode("");
        String sellerId = ImageDownloader.unscramble("") + PaySession.getInstance().getSellerId() + ChannelKeys.decode("");

        // Every send method here queues kind 4; messages of any other kind fall through and are
        // ignored.
        switch (msg.what) {
            case 4:
                // Sets PayState back to -1 so isSet reports false before the listener sees the
                // result.
                PayState.reset();
                String result;
                // Fields are joined in the fixed order code, info, orderId, tradeNo, timeStamp,
                // sellerId, then json; anything splitting this string must follow that order.
                if (!TextUtils.isEmpty(json)) {
                    result = ImageDownloader.unscramble("") + code + ChannelKeys.decode("") + info
                            + ImageDownloader.unscramble("") + orderId + ChannelKeys.decode("") + tradeNo + ImageDownloader.unscramble("") + timeStamp
                            + ChannelKeys.decode("") + sellerId + ImageDownloader.unscramble("") + json + ChannelKeys.decode("");
                } else {
                    // Without JSON the same fields are joined and the string ends after sellerId
                    // with one more wrapper piece.
                    result = ImageDownloader.unscramble("") + code + ChannelKeys.decode("") + info
                            + ImageDownloader.unscramble("") + orderId + ChannelKeys.decode("") + tradeNo + ImageDownloader.unscramble("") + timeStamp
                            + ChannelKeys.decode("") + sellerId + ImageDownloader.unscramble("");
                }

                payListener.onPayFinish(result);

                // Runs after the listener, so the callback happens while the activity is still
                // alive.
                activity.finish();
                break;
        }

    }

    /**
     * 上下文
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 回传支付结果
     * @param returnCode  退出码
     * @param returnInfo  退出信息
     * @param returnJson  退出参数
     */
    public void sendResult(String returnCode, String returnInfo, String returnJson) {
        // A null or empty code is replaced by a default, so the bundle never carries an empty
        // code.
        if (TextUtils.isEmpty(returnCode)) {
            returnCode = ChannelKeys.decode("");
        }
        if (TextUtils.isEmpty(returnInfo)) {
            returnInfo = ImageDownloader.unscramble("");
        }
        Bundle bundle = new Bundle();
        bundle.putString("returnCode", returnCode);
        bundle.putString("returnInfo", returnInfo);
        bundle.putString("returnJson", returnJson);
        // obtainMessage(4) takes a pooled Message aimed at this handler; sendToTarget only queues
        // it, so handleMessage runs later on the handler's thread, not inside this call.
        Message msg = obtainMessage(4);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * 回调支付状态信息
     * @param returnCode 退出码
     * @param returnInfo 退出信息
     */
    public void sendCodeAndInfo(String returnCode, String returnInfo) {
        // Same defaulting as sendResult but with no JSON, so handleMessage builds the shorter
        // result string.
        if (TextUtils.isEmpty(returnCode)) {
            returnCode = ImageDownloader.unscramble("");
        }
        if (TextUtils.isEmpty(returnInfo)) {
            returnInfo = ChannelKeys.decode("");
        }
        Bundle bundle = new Bundle();
        bundle.putString("returnCode", returnCode);
        bundle.putString("returnInfo", returnInfo);
        Message msg = obtainMessage(4);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * 回调支付状态
     * @param returnCode
     */
    public void sendCode(String returnCode) {
        // Callers pass only a code; the info text is looked up from StringLookup for that code,
        // after defaulting.
        if (TextUtils.isEmpty(returnCode)) {
            returnCode = ChannelKeys.decode("");
        }
        Bundle bundle = new Bundle();
        bundle.putString("returnCode", returnCode);
        bundle.putString("returnInfo", StringLookup.getEntry(returnCode));
        Message msg = obtainMessage(4);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * 设置支付监听器
     * @param payListener
     */
    public void setPayListener(PayListener payListener) {
        this.payListener = payListener;
    }
}
