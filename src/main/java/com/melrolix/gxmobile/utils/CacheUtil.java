/*
 * Empties app storage directories. Each public method resolves a directory and hands it to
 * deleteFilesIn, which deletes only the direct children. Child directories that still hold files
 * are not removed, because File.delete fails on a non-empty directory and the code does not
 * recurse.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtil {
    public static void clearCache(Context context) {
        deleteFilesIn(context.getCacheDir());
    }

    public static void clearFiles(Context context) {
        deleteFilesIn(context.getFilesDir());
    }

    public static void clearExternalCache(Context context) {
        String state = Environment.getExternalStorageState();
        // The external cache is touched only while external storage is mounted.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            deleteFilesIn(context.getExternalCacheDir());
        }
    }

    public static void clearDirectory(String path) {
        File directory = new File(path);
        deleteFilesIn(directory);
    }

    public static void clearAll(Context context, String... dirs) {
        clearCache(context);
        clearExternalCache(context);
        clearFiles(context);
        for (String dir : dirs) {
            clearDirectory(dir);
        }
    }

    private static void deleteFilesIn(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }
}
