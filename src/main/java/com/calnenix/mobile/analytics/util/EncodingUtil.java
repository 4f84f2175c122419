/*
 * Turns text into a short Base64 string of a 64-bit hash of its characters; the hash is split into
 * eight bytes by longToBytes and encoded by toBase64String.
 */
package com.calnenix.mobile.analytics.util;

public class EncodingUtil {
    public static String encodeText(String input) {
        return encodeTextWithCharset(input, "ISO-8859-1");
    }

    public static String encodeTextWithCharset(String input, String charset) {
        return toBase64String(longToBytes(hash(input)));
    }

    public static String toBase64String(byte[] value) {
        // Returned as is if the encoder throws.
        String encodedString = "BASE64_CONVERSION_FAILED";
        try {
            encodedString = new String(Base64Encoder.encode(value, false));

        } catch (Exception e) { }
        return encodedString.toString();
    }

    public static byte[] longToBytes(long value) {
        byte[] ret = new byte[8];
        // Big-endian: the highest byte comes first, so 0x0102030405060708 gives bytes 1 through 8
        // in order.
        for (int i = 0, j = 56; j >= 0; i++, j -= 8) {
            ret[i] = (byte) (value >>> j);
        }
        return ret;
    }

    public static long hash(String str) {
        return computeHash(str);
    }

    public static long computeHash(String str) {

        long hash = -1431655766;
        // Even and odd positions mix in the character with different shifts; an empty string
        // returns the seed unchanged and a null string throws.
        for (int i = 0; i < str.length(); i++) {
            hash = ((i & 0x1) == 0) ? (hash ^ ((hash << 7) ^ str.charAt(i) * (hash >> 3))) : (hash ^ ~((hash << 11) + str.charAt(i) ^ hash >> 5));
        }

        return hash;
    }
}
