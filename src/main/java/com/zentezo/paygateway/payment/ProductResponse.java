/*
 * Parses a product query XML reply. Top-level tags fill the product fields, and a repeating item
 * element builds PayResult objects that are appended to items when the item's end tag is seen.
 * Before walking the events, parse clears a boolean preference through PrefsHelper, and it sets
 * that preference to true when any item has mode 2. The flag therefore describes the last
 * non-empty reply parsed. Tag names are compared with decoded strings from ViewFactory and
 * ImageDownloader.
 */
package com.zentezo.paygateway.payment;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.zentezo.paygateway.ui.ViewFactory;
import com.zentezo.paygateway.util.ImageDownloader;
import com.zentezo.paygateway.util.PrefsHelper;

/**
 * Query结果
 * 
 */
public class ProductResponse extends ResponseChecker {
  private final String placeholder = "";
  // 返回码
  private String returnCode = "";
  // 返回消息
  private String returnMessage = "";
  // 商品名称
  private String productName = "";

  // 商品编号
  private String productCode = "";

  // 商品描述
  private String productDesc = "";

  // 返回条数
  private int count = 0;

  // 支持币种
  private String currency = "";

  /**
   * parse only ever adds to this list. Parsing twice on the same instance keeps the first reply's
   * items and appends the second reply's.
   */
  private ArrayList<PayResult> items = new ArrayList<PayResult>();

  /**
   * 返回条数
   * 
   * @return 返回条数
   */
  public int getCount() {
    return count;
  }

  /**
   * 支持币种
   * 
   * @return 支持币种
   */
  public String getCurrency() {
    return currency;
  }

  /**
   * 商品编号
   * 
   * @return 商品编号
   */
  public String getProductCode() {
    return productCode;
  }

  /**
   * 商品描述
   * 
   * @return 商品描述
   */
  public String getProductDesc() {
    return productDesc;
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
   * 商品编号
   * 
   * @param value 商品编号
   */
  public void setProductCode(String value) {
    this.productCode = value;
  }

  /**
   * 商品名称
   * 
   * @param value 商品名称
   */
  public void setProductName(String value) {
    this.productName = value;
  }

  /**
   * 商品描述
   * 
   * @param value 商品描述
   */
  public void setProductDesc(String value) {
    this.productDesc = value;
  }

  /**
   * 返回条数
   * 
   * @param value 返回条数
   */
  public void setCount(int value) {
    this.count = value;
  }

  /**
   * 币种
   * 
   * @param value 币种
   */
  public void setCurrency(String value) {
    this.currency = value;
  }

  /**
   * 返回列表
   * 
   * @return Items
   */
  public ArrayList<PayResult> getItems() {
    return items;
  }

  @Override
  public boolean parse(Context context, String response) throws XmlPullParserException, IOException {
    if ((response == null) || (response.length() <= 0)) {
      return false;
    }
    // A PayResult already exists before the first item start tag. Item fields that appear before
    // that tag go into this object, and it is added at the first matching end tag.
    PayResult payment = new PayResult();
    XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
    XmlPullParser parser = parserFactory.newPullParser();
    String encoding = ViewFactory.unmaskString("");
    parser.setInput(new ByteArrayInputStream(response.getBytes()), encoding);

    int eventType = parser.getEventType();
    String tag;
    // 先清除标志，遇到方式为2的条目时再设置
    PrefsHelper.saveBoolean(context, false);
    while (eventType != XmlPullParser.END_DOCUMENT) {
      switch (eventType) {
        case XmlPullParser.START_TAG:
          tag = parser.getName();
          if ("".equals(tag)) {
            setReturnMessage(parser.nextText());
          } else if (ImageDownloader.decode("").equals(tag)) {
            setReturnCode(parser.nextText());
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setProductName(parser.nextText());
          } else if (ImageDownloader.decode("").equals(tag)) {
            setProductCode(parser.nextText());
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setProductDesc(parser.nextText());
          } else if (ImageDownloader.decode("").equals(tag)) {
            // Integer.parseInt throws an unchecked NumberFormatException on empty or non-numeric
            // text, which aborts the whole parse.
            setCount(Integer.parseInt(parser.nextText()));
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            setCurrency(parser.nextText());
          } else if (ImageDownloader.decode("").equals(tag)) {
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            // 新的节点
            payment = new PayResult();
          } else if (ImageDownloader.decode("").equals(tag)) {
            // payment is null between an item's end tag and the next item start, so item fields
            // found there are ignored.
            if (null != payment) {
              payment.setCode(Integer.parseInt(parser.nextText()));
            }
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            if (null != payment) {
              payment.setOrderId(parser.nextText());
            }
          } else if (ImageDownloader.decode("").equals(tag)) {
            if (null != payment) {
              payment.setPayUrl(parser.nextText());
            }
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            if (null != payment) {
              payment.setTransId(parser.nextText());
            }
          } else if (ImageDownloader.decode("").equals(tag)) {
            if (null != payment) {
              payment.setMessage(parser.nextText());
            }
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            if (null != payment) {
              int mode = Integer.parseInt(parser.nextText());
              payment.setMode(mode);
              // For example, mode "2" sets the flag to true, while mode "1" only records the mode.
              // Once the flag is true, no later item in the same parse sets it back to false.
              if (mode == 2) {
                PrefsHelper.saveBoolean(context, true);
              }
            }
          } else if (ImageDownloader.decode("").equals(tag)) {
            if (null != payment) {
              payment.setErrorCode(Integer.parseInt(parser.nextText()));
            }
          } else if (ViewFactory.unmaskString("").equals(tag)) {
            if (null != payment) {
              payment.setSignature(parser.nextText());
            }
          }
          break;
        case XmlPullParser.END_TAG:
          tag = parser.getName();
          // Unlike the start tags, this end-tag name is compared case-insensitively. Setting
          // payment to null after adding it means each PayResult is added once, even if the end
          // tag repeats.
          if (tag.equalsIgnoreCase(ImageDownloader.decode("")) && null != payment) {
            getItems().add(payment);
            payment = null;
          }
          break;
        default:
          break;
      }
      eventType = parser.next();
    }

    // Returns true after the document end, even if no items were found.
    return true;
  }

  /**
   * 产品名称
   *
   * @return 产品名称
   */
  public String getProductName() {
    return productName;
  }

  /**
   * 返回码
   *
   * @return 返回码
   */
  @Override
  public String getReturnCode() {
    return returnCode;
  }

  /**
   * 返回的信息
   *
   * @return 返回的信息
   */
  @Override
  public String getReturnMessage() {
    return returnMessage;
  }
}
