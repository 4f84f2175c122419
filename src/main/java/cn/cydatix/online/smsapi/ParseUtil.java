/*
 * Lenient number parsing: surrounding spaces are trimmed, and null or non-numeric text gives 0.
 * For example, " 42 " gives 42.
 */
package cn.cydatix.online.smsapi;

class ParseUtil {

    /**
     * 解析整数，不是数字时为0。
     */
    static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 短信库的date列(毫秒数的文字)转为毫秒数，不是数字时为0。
     */
    static long parseDate(String text) {
        // Catching Exception also covers null text, where trim throws NullPointerException, so
        // null also gives 0.
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
