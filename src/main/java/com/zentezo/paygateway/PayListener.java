package com.zentezo.paygateway;

/**
 * 支付结果监听器，由支付服务商（SDK的调用方）实现
 */
public interface PayListener {

    /**
     * 支付结束
     *
     * @param result 支付结果（返回码、返回信息、订单号、交易号、时间戳、支付通道）
     */
    void onPayFinish(String result);
}
