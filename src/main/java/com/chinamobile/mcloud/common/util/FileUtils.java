/*
 * File helpers that treat a null or empty path as absent.
 */
package com.chinamobile.mcloud.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file and tells the media store it is gone.
     */
    public static boolean deleteFile(Context context, String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Only a regular file is deleted; a directory or missing path returns false and nothing is
        // touched.
        boolean deleted = file.isFile() && file.delete();
        if (deleted && context != null) {
            // The scan runs only after a successful delete, so the media store drops its entry for
            // the path.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
        }
        return deleted;
    }

    public static boolean isFileExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }
}
