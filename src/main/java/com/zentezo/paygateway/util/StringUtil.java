package com.zentezo.paygateway.util;

/**
 * Entry point for the SDK's masked strings. Every call site passes a blanked literal and no key
 * is in the code, so nothing is unmasked here: the string is returned as given.
 */
public class StringUtil {

    public static String decode(String str) {
        return str;
    }
}
