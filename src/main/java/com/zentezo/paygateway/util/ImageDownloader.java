/*
 * Fetches an image over HTTP and decodes it into a scaled bitmap. It also holds the disk and
 * memory caches that BitmapLoadTask fills after a successful fetch. display starts one task per
 * call, and that task runs downloadBitmap on a background thread. A static XOR-based string
 * transform, unscramble, is also provided and decode forwards to it.
 */
package com.zentezo.paygateway.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.zentezo.paygateway.payment.ChannelKeys;
import com.zentezo.paygateway.ui.ViewFactory;

public class ImageDownloader {
	DiskCache diskCache;
	BitmapCache memoryCache;
	
	public void display(Context context,ImageView imageView,String imageUrl){
		
		new BitmapLoadTask(this).execute(context,imageView,imageUrl);
		
	}
	
public static String unscramble(String string) {
        
        int i = 0;
        
        char[] charArray = new char[string.length()];
        
		// 从末尾起，字符交替与 0x35、0x61 异或
        i = string.length() - 1;
        
        // Walks from the last index downward, XOR-ing it with 0x35 and the one before it with
        // 0x61, alternating. For length 3, index 2 uses 0x35, index 1 uses 0x61 and index 0 uses
        // 0x35. The output has the input's length.
        for (; i >= 0; i--) {
            
            charArray[i] = (char) (string.charAt(i) ^ 0x35);
            
            if (--i < 0) {
                
                break;
                
            }
            
            charArray[i] = (char) (string.charAt(i) ^ 0x61);
            
        }

        return new String(charArray);
        
    }
	
	public static String decode(String string) {
		return unscramble(string);
	}

	/**
	 * Returns null for any non-200 status, an IOException, or data BitmapFactory cannot decode.
	 * The finally block disconnects the connection in every case.
	 */
	final Bitmap downloadBitmap(Context context ,String url){

		HttpURLConnection urlConnection = null; 

		try { 

		    URL uri = new URL(url); 

		    urlConnection = (HttpURLConnection) uri.openConnection(); 

		    // Connect and read timeouts are each 5 × 1000 = 5000 ms.
		    urlConnection.setConnectTimeout(5*1000); 

		    urlConnection.setReadTimeout(5*1000); 

		    urlConnection.setRequestMethod(ChannelKeys.decodeString("")); 

		    int statusCode = urlConnection.getResponseCode(); 

		 // 判断返回的状态码是否为200
		    if (statusCode == HttpURLConnection.HTTP_OK) { 

		    // 从网络上获取图片
		    	BitmapFactory.Options opts = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888 and has no
				// alpha, so each image needs half the memory.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				Bitmap bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream(), null, opts);
				// Width and height are both multiplied by the value dipToPx returns for 0.5;
				// scaling is skipped when decoding gave null.
				if (bitmap != null)
					bitmap = scaleBitmap(bitmap,ViewFactory.dipToPx(context,0.5f), ViewFactory.dipToPx(context, 0.5f));
				return bitmap;
		    } 

		} catch (IOException e) { 

		    e.printStackTrace(); 

		} finally { 

		    if (urlConnection != null) {
		        urlConnection.disconnect(); 
		    }

		} 

		return null; 

	}
	
	public ImageDownloader(DiskCache diskCache,BitmapCache memoryCache){
		this.diskCache = diskCache;
		this.memoryCache = memoryCache;
	}
	
	/**
	 * Builds a new bitmap through a scale matrix with filtering on; for example, a 100x80 source
	 * with both factors at 1.5 becomes 150x120.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, float scale_width,
			float scale_high) {
		Matrix mx = new Matrix();
		mx.postScale(scale_width, scale_high);
		bitmap = Bitmap
				.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mx, true);
		return bitmap;
	}
}
