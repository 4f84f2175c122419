package com.huawei.tep.utils;

import java.security.SecureRandom;

/**
 * Stands in for the vendor's string helper {@code com.huawei.tep.utils.StringUtil} (not served by
 * any registry), with the two members the SDK calls.
 */
public final class StringUtil {
    private static final String DIGITS = "0123456789";
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** kind 1: digits only; 2: letters only; otherwise letters and digits. */
    public static String createRandomString(int kind, int length) {
        String chars = kind == 1 ? DIGITS : kind == 2 ? LETTERS : LETTERS + DIGITS;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
