/*
 * Provides text lookups by key from a static HashMap that getEntry rebuilds from decoded strings
 * on every call. A key with no entry, or an empty one, yields a decoded fallback string followed
 * by the key itself. The resolveChannel methods choose a value from the concrete request type, and
 * all of them fall through to the final return for a null or unrecognised request. Entries added
 * through putEntry are discarded the next time getEntry rebuilds the cache.
 */
package com.zentezo.paygateway.d;

import android.text.TextUtils;

import com.zentezo.paygateway.payment.AlipayRequest;
import com.zentezo.paygateway.payment.ChannelKeys;
import com.zentezo.paygateway.payment.CmpayRequest;
import com.zentezo.paygateway.payment.RequestBody2;
import com.zentezo.paygateway.payment.SignedRequest;
import com.zentezo.paygateway.resolver.ConstantStrings;

import java.util.HashMap;

public class StringLookup {
	public static String lookupLabel(String key) {
		return lookup(key);
	}

	/**
	 * The first matching instanceof check decides the branch; a null request or any other type
	 * reaches the final return.
	 */
	public static String resolveChannelLabel(RequestBody2 request) {
		if (request != null) {
			if ((request instanceof AlipayRequest))
				return "";
			if ((request instanceof SignedRequest))
				return "";
			if ((request instanceof CmpayRequest)) {
				return "";
			}
		}

		return "";
	}

	public static String resolveChannelName(RequestBody2 request) {
		if (request != null) {
			if ((request instanceof AlipayRequest))
				return "";
			if ((request instanceof SignedRequest))
				return "";
			if ((request instanceof CmpayRequest)) {
				return "";
			}
		}

		return "";
	}

	public static String resolveChannelCode(RequestBody2 request) {
		if (request != null) {
			if ((request instanceof AlipayRequest))
				return "";
			if ((request instanceof SignedRequest))
				return "";
			if ((request instanceof CmpayRequest)) {
				return "";
			}
		}

		return "";
	}

	public static String resolveChannelUrl(RequestBody2 request) {
		if (request != null) {
			if ((request instanceof AlipayRequest))
				return "";
			if ((request instanceof SignedRequest))
				return "";
			if ((request instanceof CmpayRequest)) {
				return "";
			}
		}

		return "";
	}

	public static String resolveChannelResult(RequestBody2 request) {
		if (request != null) {
			if ((request instanceof AlipayRequest))
				return "";
			if ((request instanceof SignedRequest))
				return "";
			if ((request instanceof CmpayRequest)) {
				return "";
			}
		}

		return "";
	}

	private static String prefix = "";

	private static HashMap<String, String> cache = new HashMap();

	/**
	 * Ignores a null or empty id or value and recreates the map if it is null.
	 */
	public static void putEntry(String resId, String res) {
		if ((TextUtils.isEmpty(resId)) || (TextUtils.isEmpty(res))) {
			return;
		}

		if (cache == null) {
			cache = new HashMap();
		}

		cache.put(resId, res);
	}

	public static void setPrefix(String code) {
		prefix = code;
	}

	// Rebuilds the cache from the decoded strings.
	private static void fillCache() {
		// Because getEntry calls this on every lookup, each call decodes every string again.
		cache.clear();

		String channelText0 = ChannelKeys.unmaskString("");
		String constantText0 = ConstantStrings.unmaskString("");
		String channelText1 = ChannelKeys.unmaskString("");
		String constantText1 = ConstantStrings.unmaskString("");
		String channelText2 = ChannelKeys.unmaskString("");
		String constantText2 = ConstantStrings.unmaskString("");
		String channelText3 = ChannelKeys.unmaskString("");
		String constantText3 = ConstantStrings.unmaskString("");
		String channelText4 = ChannelKeys.unmaskString("");
		String constantText4 = ConstantStrings.unmaskString("");
		String channelText5 = ChannelKeys.unmaskString("");
		String constantText5 = ConstantStrings.unmaskString("");
		String channelText6 = ChannelKeys.unmaskString("");
		String constantText6 = ConstantStrings.unmaskString("");
		String channelText7 = ChannelKeys.unmaskString("");
		String constantText7 = ConstantStrings.unmaskString("");
		String channelText8 = ChannelKeys.unmaskString("");
		String constantText8 = ConstantStrings.unmaskString("");
		String channelText9 = ChannelKeys.unmaskString("");
		String constantText9 = ConstantStrings.unmaskString("");
		String channelText10 = ChannelKeys.unmaskString("");
		String constantText10 = ConstantStrings.unmaskString("");
		String channelText11 = ChannelKeys.unmaskString("");
		String constantText11 = ConstantStrings.unmaskString("");
		ChannelKeys.unmaskString("");
		String constantText12 = ConstantStrings.unmaskString("");
		String channelText13 = ChannelKeys.unmaskString("");
		String constantText13 = ConstantStrings.unmaskString("");
		String channelText14 = ChannelKeys.unmaskString("");
		String constantText14 = ConstantStrings.unmaskString("");
		String channelText15 = ChannelKeys.unmaskString("");
		String constantText15 = ConstantStrings.unmaskString("");
		String channelText16 = ChannelKeys.unmaskString("");
		String constantText16 = ConstantStrings.unmaskString("");
		String channelText17 = ChannelKeys.unmaskString("");
		String constantText17 = ConstantStrings.unmaskString("");
		String channelText18 = ChannelKeys.unmaskString("");
		String constantText18 = ConstantStrings.unmaskString("");
		String channelText19 = ChannelKeys.unmaskString("");
		String constantText19 = ConstantStrings.unmaskString("");
		String channelText20 = ChannelKeys.unmaskString("");
		String constantText20 = ConstantStrings.unmaskString("");
		String channelText21 = ChannelKeys.unmaskString("");
		String constantText21 = ConstantStrings.unmaskString("");
		String channelText22 = ChannelKeys.unmaskString("");
		String constantText22 = ConstantStrings.unmaskString("");
		String channelText23 = ChannelKeys.unmaskString("");
		String constantText23 = ConstantStrings.unmaskString("");

		// A fresh map replaces the one just cleared; when two puts use equal keys the later one
		// wins, so the order of these lines decides which value is kept.
		cache = new HashMap();
		cache.put("", channelText0);
		cache.put("", constantText0);
		cache.put("", constantText2);
		cache.put("", channelText1);
		cache.put("", constantText1);
		cache.put("", channelText2);
		cache.put("", channelText3);
		cache.put("", constantText3);
		cache.put("", constantText12);
		cache.put("", constantText11);
		cache.put("", channelText4);
		cache.put("", constantText4);
		cache.put("", channelText5);
		cache.put("", constantText5);
		cache.put("", channelText6);
		cache.put("", constantText6);
		cache.put("", constantText18);
		cache.put("", constantText17);
		cache.put("", channelText17);
		cache.put("", channelText18);
		cache.put("", constantText16);
		cache.put("", channelText16);
		cache.put("", channelText13);
		cache.put("", constantText13);
		cache.put("", channelText14);
		cache.put("", constantText14);
		cache.put("", channelText15);
		cache.put("", constantText15);
		cache.put(ChannelKeys.unmaskString(""), channelText7);
		cache.put("", constantText7);
		cache.put(ConstantStrings.unmaskString(""), channelText8);
		cache.put(ChannelKeys.unmaskString(""), constantText8);
		cache.put(ConstantStrings.unmaskString(""), channelText9);
		cache.put(ChannelKeys.unmaskString(""), constantText9);
		cache.put(ConstantStrings.unmaskString(""), channelText10);
		cache.put(ChannelKeys.unmaskString(""), constantText10);
		cache.put(ConstantStrings.unmaskString(""), channelText11);
		cache.put("", channelText19);
		cache.put("", channelText20);
		cache.put("", constantText19);
		cache.put("", constantText20);
		cache.put("", channelText21);
		cache.put("", constantText21);
		cache.put("", channelText22);
		cache.put("", constantText22);
		cache.put("", channelText23);
		cache.put("", constantText23);
	}

	public static String lookup(String key) {
		return getEntry(key);
	}

	/**
	 * lookupLabel and lookup both end here. For example, if the key "title" maps to nothing or to
	 * an empty string, the result is the decoded fallback followed by "title". A null resId finds
	 * no entry, and append then adds the text "null".
	 */
	public static String getEntry(String resId) {
		fillCache();
		if (TextUtils.isEmpty((CharSequence) cache.get(resId))) {
			StringBuilder sb = new StringBuilder();
			// Inserting at index 0 of an empty builder places the fallback before the key, the
			// same as appending it first.
			sb.insert(0, ConstantStrings.unmaskString("")).append(resId);
			return sb.toString();
		}

		return (String) cache.get(resId);
	}
}
