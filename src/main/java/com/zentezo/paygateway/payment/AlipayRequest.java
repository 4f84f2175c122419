package com.zentezo.paygateway.payment;

/**
 * 支付宝通道的请求（仅用于区分请求类型）
 */
public abstract class AlipayRequest extends RequestBody2 {
}
