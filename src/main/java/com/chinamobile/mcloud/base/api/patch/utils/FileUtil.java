package com.chinamobile.mcloud.base.api.patch.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File facts used by the transfers.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /** Length in bytes, 0 when the file does not exist. */
    public static long getFileLength(String path) {
        if (path == null) {
            return 0;
        }
        File f = new File(path);
        return f.isFile() ? f.length() : 0;
    }

    /** MIME type from the file's extension, "application/octet-stream" when unknown. */
    public static String getFileTypeString(String path) {
        String type = null;
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot < path.length() - 1) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.US));
            }
        }
        return type == null ? "application/octet-stream" : type;
    }

    /** MIME type from the file's extension, "" when unknown. */
    public static String getFileMIME(String path) {
        String type = getFileTypeString(path);
        return "application/octet-stream".equals(type) ? "" : type;
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** True for a file whose extension names an image type. */
    public static boolean isImageType(String path) {
        return getFileMIME(path).startsWith("image/");
    }
}
