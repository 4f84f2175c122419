package com.huawei.mcs.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers shared by the SDK's requests and operations.
 */
public final class CommonUtil {
    private static final String SPECIAL_CHARS = "\\/:*?\"<>|";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private CommonUtil() {
    }

    /** Wraps the text in a CDATA section; null gives an empty section. */
    public static String addCDATA(String s) {
        return "<![CDATA[" + (s == null ? "" : s.replace("]]>", "]]]]><![CDATA[>")) + "]]>";
    }

    /** The map as XML elements, {@code <key>value</key>} each, as the login's extInfo carries it. */
    public static String map2Str(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            sb.append('<').append(e.getKey()).append('>')
                    .append(e.getValue() == null ? "" : e.getValue())
                    .append("</").append(e.getKey()).append('>');
        }
        return sb.toString();
    }

    /** This device's first non-loopback IPv4 address, else 127.0.0.1. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: fall back to loopback
        }
        return "127.0.0.1";
    }

    public static boolean isStrArrayNullOrEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isObjArrayNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** len elements of src from index from. */
    public static String[] copyArray(String[] src, int from, int len) {
        String[] out = new String[len];
        System.arraycopy(src, from, out, 0, len);
        return out;
    }

    /** Whether the name holds a character a file or folder name may not hold. */
    public static boolean containSpecialStrs(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (SPECIAL_CHARS.indexOf(s.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** The URL with spaces and non-ASCII characters percent-encoded (UTF-8). */
    public static String replaceSpecialStrs(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ' && c < 0x7f) {
                sb.append(c);
            } else {
                int n = Character.isHighSurrogate(c) && i + 1 < url.length()
                        && Character.isLowSurrogate(url.charAt(i + 1)) ? 2 : 1;
                for (byte b : url.substring(i, i + n).getBytes(StandardCharsets.UTF_8)) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
                i += n - 1;
            }
        }
        return sb.toString();
    }

    /** Lower-case hex of the bytes. */
    public static String toHexString(byte[] bytes) {
        return DecodeUtil.bytes2Hex(bytes);
    }

    /** Server content type of a file name: 1 image, 2 audio, 3 video, 5 document, 0 other. */
    public static int getTypeByFileName(String name) {
        String ext = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp|heic")) {
            return 1;
        }
        if (ext.matches("mp3|aac|amr|m4a|wav|ogg|wma|flac")) {
            return 2;
        }
        if (ext.matches("mp4|3gp|avi|mkv|mov|wmv|rmvb|flv")) {
            return 3;
        }
        if (ext.matches("txt|doc|docx|xls|xlsx|ppt|pptx|pdf")) {
            return 5;
        }
        return 0;
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getStringToday() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }

    /** The given number of days from now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getTimesLater(Integer days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days == null ? 0 : days);
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(c.getTime());
    }
}
