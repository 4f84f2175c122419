/*
 * Decides by the file extension alone, compared case-insensitively; checkCompress returning true
 * means compress.
 */
package com.huawei.mcs.base.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Whether a file is worth gzip-compressing in transfer: not when its format is compressed already
 * (images, audio, video, archives).
 */
public final class GzipConfigUtil {
    private static final Set<String> COMPRESSED = new HashSet<String>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "webp", "heic", "bmp",
            "mp3", "aac", "amr", "m4a", "ogg", "wma", "flac",
            "mp4", "3gp", "avi", "mkv", "mov", "wmv", "rmvb", "flv",
            "zip", "rar", "7z", "gz", "tgz", "bz2", "xz", "apk", "jar",
            "docx", "xlsx", "pptx", "pdf"));

    private GzipConfigUtil() {
    }

    public static boolean checkCompress(String path) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // No extension, or a dot only in a directory name: "/a.b/file" has its dot at 2 and last
        // slash at 4, so it returns true.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return true;
        }
        // "IMG.JPG" gives "jpg", which is in the set, so false; "file." gives "", so true.
        return !COMPRESSED.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
