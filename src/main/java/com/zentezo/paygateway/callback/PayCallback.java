package com.zentezo.paygateway.callback;

/**
 * 支付通道回调支付状态信息
 */
public interface PayCallback {

    /**
     * 回调支付状态信息
     *
     * @param returnCode 退出码
     * @param returnInfo 退出信息
     */
    void sendCodeAndInfo(String returnCode, String returnInfo);
}
