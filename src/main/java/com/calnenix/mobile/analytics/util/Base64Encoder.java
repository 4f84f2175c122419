package com.calnenix.mobile.analytics.util;

import android.util.Base64;

/**
 * Base64 of bytes, on one line unless wrapLines is set.
 */
public class Base64Encoder {
    public static byte[] encode(byte[] value, boolean wrapLines) {
        return Base64.encode(value, wrapLines ? Base64.DEFAULT : Base64.NO_WRAP);
    }
}
