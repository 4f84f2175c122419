/*
 * Runs one image fetch off the main thread. The background step unpacks a context, an ImageView
 * and a URL from the execute arguments and downloads through the shared ImageDownloader. The
 * UI-thread step then shows a non-null bitmap and stores it in both of the downloader's caches.
 */
package com.zentezo.paygateway.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView imageView;
	private String url;
	private Context context;
	final ImageDownloader downloader;
	@Override
	protected Bitmap doInBackground(Object... params) {
		
		return loadInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		
		reportProgress( values);
	}
	
	protected Bitmap loadInBackground(Object... params) {
		// Arguments must arrive in the order context, view, URL, as ImageDownloader.display passes
		// them; any other order makes these casts throw ClassCastException.
		context = (Context) params[0];
		imageView = (ImageView) params[1];
		url = (String) params[2];
		return downloader.downloadBitmap(context, url);
	}
	
	protected void showBitmap(Bitmap bitmap) {
		
		/* 如果网络获取图片成功 保存到本地和缓存*/
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			downloader.diskCache.putBitmap(url, bitmap);
			downloader.memoryCache.putBitmap(url, bitmap);
		}
	}

	protected void reportProgress(Void... values) {
		
		super.onProgressUpdate(values);
	}
	/**
	 * 加载图片的任务
	 */
	BitmapLoadTask(ImageDownloader imageDownloader) {
		this.downloader = imageDownloader;
	}
}
