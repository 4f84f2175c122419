/*
 * Encodes a bitmap as a Base64 string of its JPEG bytes at quality 80. It returns null for a null
 * bitmap or when writing the stream fails.
 */
package com.melrolix.library.jsinterface.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {
	
	public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream bos = null;
        try { 
            if (bitmap != null) {
                bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);//将bitmap放入字节数组流中
 
                bos.flush();
                bos.close();
                // Closing a ByteArrayOutputStream has no effect, so its bytes stay readable after
                // close, and the second close in finally changes nothing.
                byte[] bitmapByte = bos.toByteArray();
                result = Base64.encodeToString(bitmapByte, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
	
	
}
