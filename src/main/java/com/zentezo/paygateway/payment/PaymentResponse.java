/*
 * Parses an XML payment reply into string fields using a pull parser. Every event is walked until
 * END_DOCUMENT. At each start tag whose name matches one of the decoded names, the element's text
 * is copied into the matching field, and tags that match nothing are ignored. resultCount is
 * parsed as an int and description is URL-decoded. Fields are never reset, so tags missing from a
 * reply keep their defaults or the values from an earlier parse of the same instance.
 */
package com.zentezo.paygateway.payment;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.zentezo.paygateway.ui.ViewFactory;

/**
 * 支付结果
 * 
 */
public class PaymentResponse extends ResponseChecker {
  private final String unused = "";
  /**
   * Message
   */
  private String returnMessage = "";
  // 返回码
  private String returnCode = "";
  // 验签
  private String signature = "";
  // 商户id
  private String merchantId = "";
  // 订单编号
  private String orderNo = "";
  // 交易方式
  private String payType = "";
  // 返回条数
  private int resultCount = 0;
  // 交易账号
  private String payAccount = "";
  // 产品信息
  private String description = "";

  /**
   * 解析返回的XML字符串
   * 
   * @param context Context
   * @param response 返回的XML字符串
   * @throws XmlPullParserException ParserException
   * @throws IOException IOException
   * @return 解析结果
   */
  @Override
  public boolean parse(Context context, String response) throws XmlPullParserException, IOException {
    // A null or empty reply returns false before any field is touched.
    if ((response == null) || (response.length() <= 0)) {
      return false;
    }
    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
    XmlPullParser parser = parserFactory.newPullParser();
    String encoding = ChannelKeys.decode("");
    // The reply string is turned back into bytes, and the parser is given the encoding name
    // decoded just above.
    parser.setInput(new ByteArrayInputStream(response.getBytes()), encoding);

    int eventType = parser.getEventType();
    String tag;
    // Only START_TAG events are handled. Text, end tags and other events just advance the parser.
    while (eventType != XmlPullParser.END_DOCUMENT) {
      switch (eventType) {
        case XmlPullParser.START_TAG:

          tag = parser.getName();
          if ("".equals(tag)) {
            // nextText returns the element's text and leaves the parser on its END_TAG, so the
            // parser.next() at the bottom of the loop moves past that element.
            setReturnMessage(parser.nextText());
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setReturnCode(parser.nextText());
          } else if (ChannelKeys.decode("").equals(tag)) {
            setSignature(parser.nextText());
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setMerchantId(parser.nextText());
          } else if (ChannelKeys.decode("").equals(tag)) {
            setOrderNo(parser.nextText());
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setPayType(parser.nextText());
          } else if (ChannelKeys.decode("").equals(tag)) {
              // Integer.parseInt turns "3" into 3. Empty or non-numeric text throws an unchecked
              // NumberFormatException out of parse.
              setResultCount(Integer.parseInt(parser.nextText()));
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setPayAccount(parser.nextText());
          } else if (ChannelKeys.decode("").equals(tag)) {
            // URL-decodes the text, so "a+b%20c" becomes "a b c".
            setDescription(URLDecoder.decode(parser.nextText(), ""));
          }

          // Only the first matching branch runs for each tag.
          break;
        default:
          break;
      }
      eventType = parser.next();
    }

    // Returns true once the document end is reached, whether or not any tag matched.
    return true;
  }

  /**
   * 
   * 返回码
   * 
   * @return 返回码
   */
  @Override
  public String getReturnCode() {
    return returnCode;
  }

  /**
   * 获取商户ID
   * 
   * @return 商户ID
   */
  public String getMerchantId() {
    return merchantId;
  }

  /**
   * 返回消息
   * 
   * @return 返回消息
   */
  @Override
  public String getReturnMessage() {
    return returnMessage;
  }

  /**
   * 返回条数
   *
   * @return 返回条数
   */
  public int getResultCount() {
    return resultCount;
  }


  /**
   * 交易账号
   *
   * @return 交易账号
   */
  public String getPayAccount() {
    return payAccount;
  }

  /**
   * 产品信息
   *
   * @return 产品信息
   */
  public String getDescription() {
    return description;
  }

  /**
   * 支付类型
   *
   * @return 支付类型
   */
  public String getPayType() {
    return payType;
  }

  /**
   * 设置返回值
   *
   * @param value 返回值
   */
  @Override
  public void setReturnCode(String value) {
    this.returnCode = value;
  }

  /**
   * 签名
   *
   * @param value 签名
   */
  @Override
  public void setSignature(String value) {
    this.signature = value;
  }

  /**
   * 设置商户ID
   * 
   * @param value 商户ID
   */
  public void setMerchantId(String value) {
    merchantId = value;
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
   * 设置返回条数
   *
   * @param resultCount 返回条数
   */
  public void setResultCount(int resultCount) {
    this.resultCount = resultCount;
  }

  /**
   * 设置交易账号
   *
   * @param value 交易账号
   */
  public void setPayAccount(String value) {
    this.payAccount = value;
  }

  /**
   * 产品信息
   *
   * @param value 产品信息
   */
  public void setDescription(String value) {
    this.description = value;
  }

  /**
   * 交易方式
   *
   * @param value 交易方式
   */
  public void setPayType(String value) {
    this.payType = value;
  }

  /**
   * 订单编号
   * 
   * @param value 订单编号
   */
  public void setOrderNo(String value) {
    this.orderNo = value;
  }

}
