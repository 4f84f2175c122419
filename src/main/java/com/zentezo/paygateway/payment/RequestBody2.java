package com.zentezo.paygateway.payment;

import android.content.Context;

/**
 * 请求BODY
 * 
 */
public abstract class RequestBody2 {
  /**
   * 构造请求BODY.
   * 
   * @param context Context
   * @return RequestBody
   */
  public abstract String buildBody(Context context);
}
