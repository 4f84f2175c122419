/*
 * Returns the MD5 of the text's UTF-8 bytes as 32 lower-case hex characters, two per digest byte.
 */
package com.zentezo.paygateway.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as lower-case hex
 */
public class Md5Util {

    public static String md5Hex(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking after the shift handles negative bytes: for -1, (-1 >> 4) & 0xf is 15, so
            // the byte is written as "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
