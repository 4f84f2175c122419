/*
 * Builds cache keys as the MD5 digest of the UTF-8 text, written as 32 lowercase hex characters.
 */
package cn.cydatix.online.smsapi;

import java.security.MessageDigest;

/**
 * 缓存记录的键：文本的MD5(十六进制)。
 */
class SmsKeyBuilder {

    static String buildKey(String text) {
        try {
            // Null text is hashed as an empty string, so it gives the same key as "".
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0 to 255. Each byte then becomes
                // two digits, so for example -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
