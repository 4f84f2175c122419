/*
 * Gives process-wide image loading for ImageViews, backed by one memory cache, one disk cache and
 * one downloader held in static fields. loadCachedOrRemote checks memory first, then disk, copying
 * a disk hit into memory, and only then starts a network task; load always goes to the network.
 * The private constructor fills the static fields, so getInstance must run before either static
 * load method.
 */
package com.zentezo.paygateway.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

public class ImageLoader {
	private static DiskCache diskCache;
	private static BitmapCache memoryCache;
	private static ImageDownloader imageDownloader;
	/**
	 * Assigns the static fields, so building the singleton wires all three collaborators to the
	 * same two caches.
	 */
	private ImageLoader(){
		memoryCache = new BitmapCache();
		diskCache = new DiskCache();
		imageDownloader = new ImageDownloader(diskCache, memoryCache);
	}
	private static ImageLoader instance = null;
	/**
	 * Checks outside the lock for the common case and again inside it, so two threads racing on
	 * first use do not both construct an instance.
	 */
	public static ImageLoader getInstance(){
		if(null == instance){
			synchronized (ImageLoader.class){
				if(null == instance){
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

    /**
     * 自定义图片异步加载
     * 加载机制：先从内存缓存、本地缓存中加载图片，如果没有才从网络中加载
     * @param context 上下文
     * @param view 要加载图片的目标控件
     * @param url 图片网络地址
     */
	public static void loadCachedOrRemote(Context context,ImageView view,String url){
		// A null or empty URL does nothing, and the view keeps its current image.
		if(!TextUtils.isEmpty(url)){
			Bitmap bitmap = memoryCache.getBitmap(url);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				bitmap = diskCache.getBitmap(url);
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
					memoryCache.putBitmap(url, bitmap);
				} else {
					imageDownloader.display(context, view, url);
				}
			}
		}
	}

	
	public static void load(Context context,ImageView view,String url){
		if(!TextUtils.isEmpty(url)){
			imageDownloader.display(context, view, url);
		}
	}

}
