/*
 * Checked payment exception that keeps its detail string in a public field. toString passes that
 * detail through StringLookup.lookupLabel instead of showing the raw value.
 */
package com.zentezo.paygateway.payment;

import com.zentezo.paygateway.d.StringLookup;

/**
 * Payment异常类
 * 
 * 
 */
public class PayException extends Exception {
  /**
   * 详细信息，由{@link StringLookup}转换为文字
   */
  public String detail;

  /**
   * 构造函数.
   * 
   * @param msg 详细信息
   */
  public PayException(String msg) {
    super();
    this.detail = msg;
  }

  /**
   * 详细信息
   * 
   * @return 详细信息
   */
  public String getDetail() {
    return detail;
  }

  @Override
  public String toString() {
    return StringLookup.lookupLabel(detail);
  }

}
