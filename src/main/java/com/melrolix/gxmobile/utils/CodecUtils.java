package com.melrolix.gxmobile.utils;

import android.util.Base64;

/**
 * Base64 text for the bytes the app encrypts with AesUtil (request signature, mobile number).
 */
public class CodecUtils {

	/** Bytes as Base64 text without line breaks; no bytes (a failed cipher) give "". */
	public static String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/** Base64 text back to bytes. */
	public static byte[] decode(String text) {
		return Base64Decoder.decode(text);
	}

	public static String toBase64(byte[] data) {
		return encode(data);
	}

	/** A key or IV given as Base64 text. */
	public static byte[] toKeyBytes(String text) {
		return decode(text);
	}
}
