/*
 * Null and zero-length strings count as empty; whitespace does not.
 */
package com.chinamobile.mcloud.common.util;

public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
