package com.zentezo.paygateway.payment;

/**
 * 和包通道的请求（仅用于区分请求类型）
 */
public abstract class CmpayRequest extends RequestBody2 {
}
