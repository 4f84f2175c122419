/*
 * Builds the XML body for the begin-pay request. It writes a root element with a fixed order of
 * child elements: most values come from PaySession, plus the channel "APP", the device IP and the
 * current time formatted with a decoded pattern. The last child is a signature, the MD5 hex of all
 * nine values joined in the order they were written. Each value is also kept in a field,
 * overwritten on every build. Any exception during serialization is logged and turns the result
 * into null.
 */
package com.zentezo.paygateway.payment;

import android.content.Context;
import android.util.Xml;

import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

import com.zentezo.paygateway.text.AlipayResult;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.util.DeviceInfo;
import com.zentezo.paygateway.util.Logger2;
import com.zentezo.paygateway.util.Md5Util;

/**
 * beginPay请求
 * 
 */
public class SignedRequest extends RequestBody2 {

  private final String salt = "";

  private String appKey;
  private String appSecret;
  private String userId;
  private String sequence;
  private String channel;
  private String deviceType;
  private String token;
  // 终端ip
  private String deviceId;
  // 签名值
  private String signature;
  // 时间戳
  private String timestamp;

  @Override
  public String buildBody(Context context) {
    XmlSerializer serializer = Xml.newSerializer();
    StringWriter writer = new StringWriter();
    try {
      // The serializer writes into a StringWriter, and the finished text is returned at the end.
      serializer.setOutput(writer);
      serializer.startDocument("", true);
      String tag = ChannelKeys.decode("");
      serializer.startTag("", tag);
      appKey = "";
      tag = AlipayResult.decode("");
      serializer.startTag("", tag);
      serializer.text(appKey);
      // Each end tag name is decoded separately and must name the element currently open. If it
      // does not, the serializer throws, the catch below handles it, and null is returned.
      serializer.endTag("", ChannelKeys.decode(""));

      appSecret = "";
      tag = AlipayResult.decode("");
      serializer.startTag("", tag);
      serializer.text(appSecret);
      serializer.endTag("", ChannelKeys.decode(""));

      // These values are read from PaySession when buildBody runs, so the session must be filled
      // before the body is built.
      userId = PaySession.getInstance().getTradeNo();
      tag = AlipayResult.decode("");
      serializer.startTag("", tag);
      serializer.text(userId);
      serializer.endTag("", ChannelKeys.decode(""));

      sequence = PaySession.getInstance().getToken();
      tag = AlipayResult.decode("");
      serializer.startTag("", tag);
      serializer.text(sequence);
      serializer.endTag("", ChannelKeys.decode(""));

      channel = "APP";
      tag = AlipayResult.decode("");
      serializer.startTag("", tag);
      serializer.text(channel);
      serializer.endTag("", ChannelKeys.decode(""));

      deviceType = PaySession.getInstance().getSellerId();
      tag = AlipayResult.decode("");
      serializer.startTag("", tag);
      serializer.text(deviceType);
      serializer.endTag("", ChannelKeys.decode(""));

      token = PaySession.getInstance().getOutTradeNo();
      tag = AlipayResult.decode("");
      serializer.startTag("", tag);
      serializer.text(token);
      serializer.endTag("", ChannelKeys.decode(""));

      // The device IP from DeviceInfo is both written into the body and included in the signed
      // string.
      deviceId = DeviceInfo.getIpAddress2(context);
      tag = AlipayResult.decode("");
      serializer.startTag("", tag);
      serializer.text(deviceId);
      serializer.endTag("", ChannelKeys.decode(""));

      Long longtime = java.lang.System.currentTimeMillis();
      // SimpleDateFormat created this way uses the default locale and time zone, so the timestamp
      // follows the device's clock settings.
      SimpleDateFormat dateFormat = new SimpleDateFormat(AlipayResult.decode(""));
      timestamp = dateFormat.format(new Date(longtime));
      tag = ChannelKeys.decode("");
      serializer.startTag("", tag);
      serializer.text(timestamp);
      serializer.endTag("", AlipayResult.decode(""));

      // The argument order defines the signed string. Reordering it changes the signature even
      // when every value stays the same.
      signature = sign(appKey, appSecret, userId, sequence, channel, deviceType, token, deviceId, timestamp);
      tag = ChannelKeys.decode("");
      serializer.startTag("", tag);
      serializer.text(signature);
      serializer.endTag("", AlipayResult.decode(""));
      // Closes the root element opened first.
      serializer.endTag("", ChannelKeys.decode(""));
      serializer.endDocument();

    } catch (Exception e) {
      Logger2.error("", AlipayResult.decode(""), e);
      // Any failure, including NoSuchAlgorithmException from sign, ends the build with null
      // instead of a partial body.
      return null;
    }

    return writer.toString();
  }

  /**
   * Joins the arguments with no separator. For example, "a", "b" and "c" become "abc" before
   * hashing, and a null argument is appended as the text "null".
   */
  private String sign(String... args) throws NoSuchAlgorithmException {
    StringBuffer sb = new StringBuffer();
    for (String d : args) {
      sb.append(d);
    }
    
    Logger2.debug("", ChannelKeys.decode("") + sb.toString());
    
    Logger2.debug("", AlipayResult.decode("") + Md5Util.md5Hex(sb.toString()));
    
    // Hashes the same joined string that was logged above, so the logged and returned digests are
    // the same.
    return Md5Util.md5Hex(sb.toString());
  }

}
