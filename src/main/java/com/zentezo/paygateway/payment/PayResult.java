package com.zentezo.paygateway.payment;

/**
 * Pay Result.
 * 
 */
public class PayResult {
  // 返回码
  private int code = 0;
  // 订单号
  private String orderId = "";
  // 支付地址
  private String payUrl = "";
  // 交易号
  private String transId = "";
  // 信息
  private String message = "";
  // 方式，为2时保存标志
  private int mode = 1;
  // 错误码
  private int errorCode = 0;
  // 签名
  private String signature = "";
  // 成功／失败标志
  private boolean success = false;
  /**
   * 返回码
   * 
   * @return code 返回码
   */
  public int getCode() {
    return code;
  }

  /**
   * 设置返回码
   * 
   * @param code 返回码
   */
  public void setCode(int code) {
    this.code = code;
  }

  /**
   * 订单号
   * 
   * @return orderId 订单号
   */
  public String getOrderId() {
    return orderId;
  }

  /**
   * 订单号
   * 
   * @param orderId 订单号
   */
  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  /**
   * 支付地址
   * 
   * @return payUrl 支付地址
   */
  public String getPayUrl() {
    return payUrl;
  }

  /**
   * 支付地址
   * 
   * @param payUrl 支付地址
   */
  public void setPayUrl(String payUrl) {
    this.payUrl = payUrl;
  }

  /**
   * 交易号
   * 
   * @return transId 交易号
   */
  public String getTransId() {
    return transId;
  }

  /**
   * 交易号
   * 
   * @param transId 交易号
   */
  public void setTransId(String transId) {
    this.transId = transId;
  }

  /**
   * 信息
   * 
   * @return message 信息
   */
  public String getMessage() {
    return message;
  }

  /**
   * 信息
   * 
   * @param message 信息
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * 方式
   * 
   * @return mode 方式
   */
  public int getMode() {
    return mode;
  }

  /**
   * 方式
   * 
   * @param mode 方式
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * 错误码
   * 
   * @return errorCode 错误码
   */
  public int getErrorCode() {
    return errorCode;
  }

  /**
   * 错误码
   * 
   * @param errorCode 错误码
   */
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * 签名
   * @return the signature
   */
  public String getSignature() {
    return signature;
  }

  /**
   * 签名
   * @param signature the signature to set
   */
  public void setSignature(String signature) {
    this.signature = signature;
  }

  /**
   * 成功／失败标志
   * @return the success
   */
  public boolean isSuccess() {
    return success;
  }

  /**
   * 成功／失败标志
   * @param success the success to set
   */
  public void setSuccess(boolean success) {
    this.success = success;
  }

}
