package com.zentezo.paygateway.payment;

import android.content.Context;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 网关返回结果的解析与校验
 */
public abstract class ResponseChecker {
  // 签名
  private String signature = "";

  /**
   * 解析返回的XML字符串
   *
   * @param context Context
   * @param response 返回的XML字符串
   * @return 解析结果
   */
  public abstract boolean parse(Context context, String response) throws XmlPullParserException, IOException;

  public abstract String getReturnCode();

  public abstract String getReturnMessage();

  public abstract void setReturnCode(String value);

  public abstract void setReturnMessage(String value);

  /**
   * 签名
   *
   * @param value 签名
   */
  public void setSignature(String value) {
    this.signature = value;
  }

  /**
   * 校验返回结果：能否解析
   *
   * @param context Context
   * @param response 返回的XML字符串
   * @return 是否解析成功
   */
  public boolean check(Context context, String response) throws XmlPullParserException, IOException {
    return parse(context, response);
  }

  /**
   * 结果：返回码，返回结果中没有返回码时为空
   *
   * @return 返回码
   */
  public String getResult() {
    return getReturnCode();
  }
}
