/*
 * Fixed configuration: a disabled flag, default channels enabled, and a constant gateway URL.
 */
package com.zentezo.paygateway.d;

public class PayConfig {
	public static boolean isEnabled() {
		return false;
	}

	public static boolean useDefaultChannels() {
		return true;
	}

	public static String getPayUrl() {
		return "https://paygateway.example/iphone_paygw/innerpaygw";
	}
}
