package com.chinamobile.mcloud.transfer.util;

import com.chinamobile.mcloud.transfer.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Locale;

public class FileFormatUtils {

    /**
     * Sizes in B, K, M or G with up to two decimals, e.g. 1536 gives "1.5K".
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "M";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "G";
    }

    /**
     * The lower-case extension without the dot; "" when the name has none.
     */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * The name a local file's cached thumbnail is stored under: the MD5 of its path.
     */
    public static String getCacheName(String path) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(String.valueOf(path).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(String.valueOf(path).hashCode());
        }
    }

    /**
     * The icon shown until a file's thumbnail arrives.
     */
    public static int getDefaultIcon(String name, int type) {
        return R.drawable.mcloud_sdk_transfer_default_album_image;
    }
}
