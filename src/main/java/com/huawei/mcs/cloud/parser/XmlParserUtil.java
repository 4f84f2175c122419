package com.huawei.mcs.cloud.parser;

/**
 * Numbers read from reply text; text that is no number reads 0.
 */
public final class XmlParserUtil {
    private XmlParserUtil() {
    }

    public static int converInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long converLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
