/*
 * Fetches a URL through the app's shared HTTP client and, on success, writes the response bytes to
 * a file under GX_Download on external storage. The call returns at once and the write happens
 * later in the response handler. A failed request or a failed write is only logged and is not
 * reported to the caller.
 */
package com.melrolix.gxmobile.manager;

import android.os.Environment;
import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DownLoadFileManager {
	private static final String TAG = "DownLoadFileManager";

	public static void downLoadFile(final String url) {
		App.getHttpClient().get(url, new BinaryHttpResponseHandler() {
			protected void handleSuccessMessage(int statusCode, byte[] binaryData) {
				File img_file = null;
				FileOutputStream fos = null;
				try {
					String ad_img_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/GX_Download/"+ URLEncoder.encode(url, "utf-8");
					if (!FileUtils.isFileExist(ad_img_path)) {
						FileUtils.createFile(ad_img_path);
					}
					img_file = new File(ad_img_path);
					// Opening the stream truncates any existing file, so downloading the same URL
					// again replaces the earlier copy.
					fos = new FileOutputStream(img_file);
					fos.write(binaryData);
					fos.flush();
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "error:" + e.getMessage());
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					Log.e(TAG, "error:" + e.getMessage());
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(TAG, "error:" + e.getMessage());
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							Log.e(TAG, "error:" + e.getMessage());
							e.printStackTrace();
						}
					}
				}
				// The parent handler runs only after the stream is closed, whether or not the
				// write succeeded.
				super.handleSuccessMessage(statusCode, binaryData);
			}

			protected void handleFailureMessage(Throwable error, byte[] binaryData) {
				Log.e(TAG, "error:" + error.getMessage());
				super.handleFailureMessage(error, binaryData);
			}
		});
	}
}
