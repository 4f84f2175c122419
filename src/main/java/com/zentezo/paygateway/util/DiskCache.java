/*
 * Caches bitmaps on external storage under .paygateway/images, one lossless PNG per URL, named by
 * the lower-case MD5 hex of that URL. Reads decode the file directly; writes create the directory
 * when needed.
 */
package com.zentezo.paygateway.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloaded images kept on external storage, one PNG per URL (named by the URL's MD5)
 */
public class DiskCache {
	private final File dir = new File(Environment.getExternalStorageDirectory(), ".paygateway/images");

	public Bitmap getBitmap(String url) {
		File file = fileFor(url);
		if (file == null || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public void putBitmap(String url, Bitmap bitmap) {
		File file = fileFor(url);
		// The write is skipped silently when the URL cannot be hashed or the directory cannot be
		// created. Write errors are only logged, so callers cannot tell whether the image was
		// stored.
		if (file == null || (!dir.isDirectory() && !dir.mkdirs())) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Logger2.error("DiskCache", e.toString());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private File fileFor(String url) {
		try {
			return new File(dir, Md5Util.md5Hex(url) + ".png");
		} catch (Exception e) {
			return null;
		}
	}
}
