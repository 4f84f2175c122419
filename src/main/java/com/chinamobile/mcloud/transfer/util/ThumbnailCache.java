package com.chinamobile.mcloud.transfer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Video thumbnails of the transfer list kept as PNG files.
 */
public class ThumbnailCache {

    public static String getCacheKey(String path, long modifyTime) {
        return FileFormatUtils.getCacheName(path + "_" + modifyTime);
    }

    /**
     * The cached bitmap, decoded down to at most about maxPixels pixels; null when not cached.
     */
    public static Bitmap loadBitmap(String path, int maxPixels) {
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Scales the bitmap to width x height, writes it to the file as PNG and returns the scaled
     * bitmap.
     */
    public static Bitmap saveScaledBitmap(Bitmap bitmap, File file, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return scaled;
    }
}
