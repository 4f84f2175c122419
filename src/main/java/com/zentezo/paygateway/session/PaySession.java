/*
 * Process-wide singleton holding the mutable state of the order being paid. PayChannelAdapter
 * writes the chosen channel into sellerId, PayEnvironment reads the channel list, and applyResult
 * stores the gateway's answer. Fields start as empty strings, zero or false. Nothing here
 * synchronises access, so writes from a payment thread and the UI thread are not ordered against
 * each other.
 */
package com.zentezo.paygateway.session;

import com.zentezo.paygateway.payment.PayResult;
import com.zentezo.paygateway.payment.QueryResponse;

import java.util.ArrayList;

/**
 * 当前订单的支付会话：支付服务商传入的订单、选中的支付通道和网关的返回结果
 */
public class PaySession {
  /**
   * The only instance, created at class load; every caller sees the same field values until they
   * are overwritten.
   */
  private static final PaySession INSTANCE = new PaySession();

  // 选中的支付通道（ALIPAY、WXPAY、UNIPAY、CMPAY）
  private String sellerId = "";
  // 用户号
  private String tradeNo = "";
  // 用户令牌
  private String token = "";
  // 商户订单号
  private String outTradeNo = "";
  // 会话版本（请求头）
  private String version = "";
  // 网关返回码（支付失败时的信息）
  private String returnUrl = "";
  // 网关返回消息（支付失败时的返回码）
  private String sign = "";
  // AccessToken
  private String privateKey = "";
  // H5支付请求
  private String title = "";
  // 通道校验失败时的返回码
  private String payType = "";
  // 通道校验失败时的返回信息
  private String encryptKey = "";
  // 微信支付请求（JSON）
  private String partner = "";
  // 通道的支付地址或交易流水号（和包H5地址、银联tn）
  private String notifyUrl = "";
  // 订单显示名称
  private String mobile = "";
  // 金额（分）
  private String body = "";
  // 支付时限单位
  private String subject = "";
  // 支付时限
  private int count = 0;
  // 证书校验通过
  private boolean debug = false;
  // 支付通道
  private ArrayList<PayResult> items = new ArrayList<PayResult>();
  // 网关返回的交易结果、订单号
  private String payStatus = "";
  private String orderNo = "";

  public static PaySession getInstance() {
    return INSTANCE;
  }

  /**
   * 保存网关返回的交易结果
   *
   * @param response 网关返回结果
   */
  public void applyResult(QueryResponse response) {
    // Both values are replaced together on each gateway result, not merged with an earlier one.
    payStatus = response.getPayStatus();
    orderNo = response.getOrderNo();
  }

  public String getSellerId() {
    return sellerId;
  }

  /**
   * PayChannelAdapter passes the tapped channel's getPayUrl() value here, so this field identifies
   * the channel the user selected.
   */
  public void setSellerId(String sellerId) {
    this.sellerId = sellerId;
  }

  public String getTradeNo() {
    return tradeNo;
  }

  public void setTradeNo(String tradeNo) {
    this.tradeNo = tradeNo;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getOutTradeNo() {
    return outTradeNo;
  }

  public void setOutTradeNo(String outTradeNo) {
    this.outTradeNo = outTradeNo;
  }

  public String getVersion() {
    return version;
  }

  public String getReturnUrl() {
    return returnUrl;
  }

  public void setReturnUrl(String returnUrl) {
    this.returnUrl = returnUrl;
  }

  public String getSign() {
    return sign;
  }

  /**
   * The setter name differs from the field it writes; getSign reads back what is stored here.
   */
  public void setSignature(String signature) {
    this.sign = signature;
  }

  public String getPrivateKey() {
    return privateKey;
  }

  public String getTitle() {
    return title;
  }

  public String getPayType() {
    return payType;
  }

  public String getEncryptKey() {
    return encryptKey;
  }

  public String getPartner() {
    return partner;
  }

  public String getNotifyUrl() {
    return notifyUrl;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getSubject() {
    return subject;
  }

  public int getCount() {
    return count;
  }

  public boolean isDebug() {
    return debug;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * Returns the live list, not a copy. Adding or clearing items through it changes what
   * PayEnvironment.checkChannels sees.
   */
  public ArrayList<PayResult> getItems() {
    return items;
  }
}
