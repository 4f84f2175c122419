/*
 * Reads a whole file from the app's assets into memory and returns its bytes, or null if the file
 * cannot be opened or read.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class AssetsUtil {

    /**
     * 读出assets里的文件，没有时返回null。
     */
    static byte[] getBytesFromAssetsFile(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read returns -1, so files of any size are read
            // completely.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing asset or a failed read both end up here, so callers cannot tell the two
            // apart.
            return null;
        } finally {
            // The stream is closed even after a failed read; an error while closing is ignored so
            // that it does not replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
