package com.melrolix.gxmobile.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.melrolix.gxmobile.config.ScreenShotConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers: downloads, caches, screenshots and picked images.
 */
public class FileUtils {

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static boolean fileExists(String path) {
		return isFileExist(path);
	}

	public static boolean exists(String path) {
		return isFileExist(path);
	}

	/** Creates the file (and its folders) when it is missing. */
	public static File createFile(String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static File create(String path) {
		return createFile(path);
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/** Deletes a folder with everything in it, or a single file. */
	public static void deleteFolder(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child);
			}
		}
		file.delete();
	}

	public static void deleteDirectory(File file) {
		deleteFolder(file);
	}

	/** Empties a folder and keeps it. */
	public static void clearDirectory(String path) {
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child);
			}
		}
	}

	public static long getFileSize(File file) {
		return file.exists() ? file.length() : 0;
	}

	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/** A size in bytes as "0.00MB" (KB under 1 MB, GB from 1 GB). */
	public static String formatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * Saves a screenshot as JPEG under GX_Download on external storage and makes it the one the
	 * share screen sends.
	 */
	public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
		File file = createFile(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/GX_Download/" + name + ".jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		ScreenShotConfig.screenShotPath = file.getAbsolutePath();
	}

	/**
	 * The file path of a picked item: a file URI's path, the media store's data column, or else a
	 * copy of the content in the app's cache.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null) {
					return path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(
				context.getContentResolver().getType(uri));
		File copy = new File(context.getCacheDir(), "picked_" + Math.abs(uri.toString().hashCode())
				+ (ext == null ? "" : "." + ext));
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return copy.getAbsolutePath();
	}

	public static String getPath(Context context, Uri uri) {
		return getPathFromUri(context, uri);
	}
}
