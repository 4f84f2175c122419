/*
 * Parses an order query XML reply, such as the one BeginPayManager passes through runBegin and
 * then stores in PaySession. Each start tag whose name matches a decoded string has its text
 * copied into one string field, and every other event just advances the parser. The payment status
 * is logged as soon as it is read. merchantName, refundStatus and queryTime have setters only.
 * Fields are not reset between calls, so one instance reused across replies keeps older values for
 * tags a later reply leaves out.
 */
package com.zentezo.paygateway.payment;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.zentezo.paygateway.resolver.ConstantStrings;
import com.zentezo.paygateway.ui.ViewFactory;
import com.zentezo.paygateway.util.Logger2;

/**
 * Query结果
 * 
 *
 */
  public class QueryResponse extends ResponseChecker {
    private final String tag = "";
    // 返回码
    private String returnCode = "";
      // 返回消息
    private String returnMessage = "";
      // 商户名称
    private String merchantName = "";
      // 支付时间
    private String payDate = "";
      // 交易结果
    private String payStatus = "";
      // 订单号
    private String orderNo = "";
      // RefundStatus
    private String refundStatus = "";
      // 订单查询时间
    private String queryTime = "";
  /**
   * 返回码
   * 
   * @return 返回码
   */
  @Override
  public String getReturnCode() {
    // Returns "" until a parse finds the return-code tag. BeginPayManager calls equals on this
    // value.
    return returnCode;
  }

  /**
   * 支付结果
   * 
   * @return 支付结果
   */
  public String getPayStatus() {
    return payStatus;
  }

  /**
   * 支付时间
   * 
   * @return 支付时间
   */
  public String getPayDate() {
    return payDate;
  }

  /**
   * 返回消息
   * 
   * @return 返回消息
   */
  @Override
  public String getReturnMessage() {
    // BeginPayManager compares this value against a decoded constant to decide success.
    return returnMessage;
  }

  /**
   * 订单号
   * 
   * @return 订单号
   */
  public String getOrderNo() {
    return orderNo;
  }

  /**
   * 设置返回码
   * 
   * @param value 返回码
   */
  @Override
  public void setReturnCode(String value) {
    this.returnCode = value;
  }

  /**
   * 设置消息
   * 
   * @param value 消息
   */
  @Override
  public void setReturnMessage(String value) {
    this.returnMessage = value;
  }

  /**
   * 商户名称
   * 
   * @param value 商户名称
   */
  public void setMerchantName(String value) {
    this.merchantName = value;
  }

  /**
   * 设置支付日期
   * 
   * @param value 支付日期
   */
  public void setPayDate(String value) {
    this.payDate = value;
  }

  /**
   * 设置支付结果
   * 
   * @param value 支付结果
   */
  public void setPayStatus(String value) {
    this.payStatus = value;
  }

  /**
   * 订单号
   * 
   * @param value 定单号
   */
  public void setOrderNo(String value) {
    this.orderNo = value;
  }

  /**
   * 设置退款状态
   * 
   * @param value 退款状态
   */
  public void setRefundStatus(String value) {
    this.refundStatus = value;
  }

  /**
   * 设置订单查询时间
   * 
   * @param value 订单查询时间
   */
  public void setQueryTime(String value) {
    this.queryTime = value;
  }

  @Override
  public boolean parse(Context context, String response) throws XmlPullParserException, IOException {

    // A null or empty reply returns false and leaves every field unchanged.
    if ((response == null) || (response.length() <= 0)) {
      return false;
    }
    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
    XmlPullParser parser = parserFactory.newPullParser();
    String encoding = ViewFactory.unmaskString("");
    // The parser reads the reply's bytes and is given an encoding name decoded from ViewFactory.
    parser.setInput(new ByteArrayInputStream(response.getBytes()), encoding);

    int eventType = parser.getEventType();
    String tag;
    // The loop stops at END_DOCUMENT. Only START_TAG events run the matching chain below.
    while (eventType != XmlPullParser.END_DOCUMENT) {
      switch (eventType) {
        case XmlPullParser.START_TAG:

          tag = parser.getName();
          if ("".equals(tag)) {
            // nextText reads the element's text and leaves the parser on the closing tag, so the
            // next() call at the end of the loop moves past it.
            setReturnMessage(parser.nextText());
          } else if (ConstantStrings.decode("").equals(tag)) {
            setReturnCode(parser.nextText());
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setMerchantName(parser.nextText());
          } else if (ConstantStrings.decode("").equals(tag)) {
            setPayDate(parser.nextText());
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setPayStatus(parser.nextText());
            // Logs after storing the status, so the logged value is the one just parsed.
            Logger2.debug(ConstantStrings.decode(""), ViewFactory.unmaskString("") + getPayStatus());
          } else if (ConstantStrings.decode("").equals(tag)) {
            setOrderNo(parser.nextText());
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setRefundStatus(parser.nextText());
          } else if (ConstantStrings.decode("").equals(tag)) {
            setQueryTime(parser.nextText());
          }

          // Only the first matching branch runs for each tag. A tag that matches nothing is
          // skipped without error.
          break;
        default:
          break;
      }
      eventType = parser.next();
    }

    // Returns true once the document end is reached, whether or not any tag was recognised.
    return true;
  }

  
}
