/*
 * Hashes strings with MessageDigest and renders the digest bytes as hex text through a
 * sixteen-entry digit table. digest hashes the string's bytes in the platform default charset.
 * digestWithCharset takes its own algorithm name and an optional charset, and digestHex fixes that
 * charset to UTF-8. Exceptions are swallowed, so the result is whatever the working string held
 * when the failure occurred: digest then returns its input.
 */
package com.zentezo.paygateway.util;

import java.security.MessageDigest;

import com.zentezo.paygateway.payment.ChannelKeys;
import com.zentezo.paygateway.text.AlipayResult;

/**
 * 信息摘要工具类
 */
public class DigestUtil {
	
	/**
	 * Index i holds the text for digit value i, so the table needs sixteen entries in value order;
	 * each byte reads two of them.
	 */
	private final static String[] hexDigits = { ChannelKeys.decodeString(""), "1", AlipayResult.decodeString(""),
			ChannelKeys.decodeString(""), AlipayResult.decodeString(""), ChannelKeys.decodeString(""),
			AlipayResult.decodeString(""), ChannelKeys.decodeString(""), AlipayResult.decodeString(""),
			ChannelKeys.decodeString(""), AlipayResult.decodeString(""), ChannelKeys.decodeString(""),
			AlipayResult.decodeString(""), ChannelKeys.decodeString(""), AlipayResult.decodeString(""),
			ChannelKeys.decodeString("") };
	
	
	public static String digest(String key){
		
		try {
			key = new String(key);

			MessageDigest md = MessageDigest.getInstance(ChannelKeys.decodeString(""));
			byte b[] = md.digest(key.getBytes());

			key = digestToHex(b);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return key;
	}
	
	
	/**
	 * A null or empty charset falls back to the platform default encoding. A null source throws
	 * inside the try, so the method returns null.
	 */
	public static String digestWithCharset(String source, String code) {

		String resultStr = null;

		try {

			resultStr = new String(source);
			//创建信息摘要
			MessageDigest md = MessageDigest.getInstance(AlipayResult.decodeString(""));
			//使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
			if (code == null || ("").equals(code)) {
				byte bytes[] = md.digest(resultStr.getBytes());
				resultStr = toHex(bytes);
			} else {
				byte bytes[] = md.digest(resultStr.getBytes(code));
				resultStr = toHex(bytes);
			}

		} catch (Exception e) {

		}
		return resultStr;
	}
	
	public static String toHex(byte bytes[]) {

		StringBuffer retString = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i) {
			retString.append(byteToHex(bytes[i]));
		}
		return retString.toString();
	}
	
	public static String digestHex(String source) {

		String UTF8 = "UTF-8";
		return digestWithCharset(source + "", UTF8);
	}
	
	/**
	 * Maps a signed byte into 0..255, then splits it into high and low four-bit halves. For byte
	 * -1, n becomes 255, d1 is 15 and d2 is 15, so the last table entry is used twice.
	 */
	private static String byteToHex(byte b) {

		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return hexDigits[d1] + hexDigits[d2];
	}
	
	/**
	 * digestToHex and byteToHexDigits give exactly the same output as toHex and byteToHex.
	 */
	private static String digestToHex(byte b[]) {
		
		StringBuffer buf = new StringBuffer();
		for (int offset = 0; offset < b.length; offset++) {
			buf.append(byteToHexDigits(b[offset]));
		}
		return buf.toString();
	}
	
	private static String byteToHexDigits(byte b) {

		int intByte = b;
		if (intByte < 0)
			intByte += 256;
		int d1 = intByte / 16;
		int d2 = intByte % 16;
		return hexDigits[d1] + hexDigits[d2];
	}

}
