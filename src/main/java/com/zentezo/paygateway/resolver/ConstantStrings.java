package com.zentezo.paygateway.resolver;

/**
 * Entry point for the SDK's masked strings. Every call site passes a blanked literal and no key
 * is in the code, so nothing is unmasked here: the string is returned as given.
 */
public class ConstantStrings {

    public static String decode(String str) {
        return str;
    }

    public static String unmaskString(String str) {
        return str;
    }
}
