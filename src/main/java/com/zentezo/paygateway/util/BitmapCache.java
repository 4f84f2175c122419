/*
 * Keeps decoded bitmaps in memory keyed by their URL, in a least-recently-used cache whose budget
 * is one eighth of the VM's maximum heap, measured in bytes.
 */
package com.zentezo.paygateway.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache{
	private LruCache<String,Bitmap>  cache;

	public Bitmap getBitmap(String url){
		Bitmap bitmap = null;
		bitmap = cache.get(url);
		return bitmap;
	}

	public BitmapCache() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		// With a 256 MB heap limit the budget is 32 MB, and because sizeOf returns byte counts,
		// eviction works in that same unit.
		int cacheSize = (int) (maxMemory / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}
	
	public void putBitmap(String url, Bitmap bitmap){
		
		cache.put(url, bitmap);
	}

}
