package com.melrolix.library.jsinterface.utils.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * 按目标尺寸采样解码图片文件，避免整图载入内存
 */
public class ThumbnailLoader {

    private Context context;

    public ThumbnailLoader(Context context) {
        this.context = context;
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * maxWidth x maxHeight. Null when the file cannot be decoded.
     */
    public Bitmap resizeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Log.i(TagConst.TAG, "ThumbnailLoader-resizeBitmap-" + path + " inSampleSize:" + sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }
}
