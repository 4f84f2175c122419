/*
 * Keeps preloaded static files for server-listed activities on external storage. requestPreload
 * posts a signed "1105" request and passes a successful response to handlePreloadResponse, which
 * compares each activity's version with the value cached through CacheDao. With no cache entry, it
 * starts downloads for missing files and records the version; with a different value, it deletes
 * the cache entry and the files. Each download runs on its own thread in downloadInBackground,
 * which saves the body through saveToPreloadDir at a path built from the URL-encoded URL.
 */
package com.melrolix.gxmobile.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreloadManager {
	private Context context;

	public PreloadManager(Context context){
		this.context = context;
	}

	public void requestPreload(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", App.getLoginState());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SignedRequest request = new SignedRequest("1105", jsonObject.toString());

		// onFailure is empty, so a failed request leaves cache entries and files as they were.
		new ApiClient(context, "http://api.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {
			@Override
			public void onSuccess(String response) {
				handlePreloadResponse(response);
			}

			@Override
			public void onFailure(String error) {

			}
		}).sendRequest(request, context);
	}
	
	/**
	 * Shared by all calls and overwritten for each activity entry that reaches a split.
	 */
	private static String[] staticUrls;
	/**
	 * 根据服务器返回的数据进行处理，
	 * @param content 服务器返回的内容
	 */
	public static void handlePreloadResponse(String content){
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject jsonObject = new JSONObject(content);
				String code = jsonObject.optString("code");
				JSONObject jsonResponse = jsonObject.optJSONObject("response");
				// A missing "response" or "content" raises an exception, which the catch below
				// logs, ending the whole pass.
				JSONArray jsonArray = jsonResponse.optJSONArray("content");

				for (int i=0;i<jsonArray.length();i++) {
					JSONObject json = jsonArray.optJSONObject(i);
					String activityKey = json.optString("activityKey");
					String version = json.optString("version");
					//根据活动key和版本号查询缓存
					String info = CacheDao.getInstance().getJsonContent(activityKey,"prefload_file" + version);
					if(info.isEmpty()){//本地无版本缓存,开启线程获取数据
						// The staticUrls string is split on ';', so "a.js;b.css" gives two URLs.
						staticUrls = json.optString("staticUrls").split(";");
						for (int j =0;j<staticUrls.length;j++) {
							String downloadPath = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/GX_Download/preFile/"
                                    + URLEncoder.encode(staticUrls[j], "utf-8");
                            boolean result = FileUtils.fileExists(downloadPath);
                            if(!result){
                                downloadInBackground(staticUrls[j]);
                            }
						}

						// Downloads run asynchronously, so the version is recorded before they
						// finish and whether or not they succeed.
						CacheDao.getInstance().saveCache(activityKey, "prefload_file" + version, "0", version);//在数据表中新增本地版本缓存

					}else{//有版本缓存
						if(!info.equals(version)){//数据库的版本不是最新则清空数据库，清空文件
							// The old entry and the files are only removed here; nothing is
							// downloaded in this pass.
							CacheDao.getInstance().deleteCache(activityKey, "prefload_file" + info);
							staticUrls = json.optString("staticUrls").split(";");
							for (int j =0;j<staticUrls.length;j++) {
								FileUtils.deleteFile(Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + "/GX_Download/preFile/"+ URLEncoder.encode(staticUrls[j], "utf-8"));
							}
						}else{//有版本缓存并且版本是最新的
							continue;
						}
					}
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	public static void downloadInBackground(final String url){
		new Thread(){
			HttpURLConnection urlConnection;
			@Override
			public void run() {
				OutputStream outputStream = null;

				try {
					urlConnection = (HttpURLConnection) new URL(url).openConnection();

					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					urlConnection.setRequestMethod("POST");
					urlConnection.connect();
					byte[] data;

					 int code = urlConnection.getResponseCode();
					 Log.i("sss","ss:"+urlConnection.getResponseCode());
					// Only an HTTP 200 body is saved. Other codes and exceptions are logged, and
					// the file stays absent.
					if(urlConnection.getResponseCode()== 200){
						InputStream inputStream = urlConnection.getInputStream();
						data = readStream(inputStream);
						saveToPreloadDir(data,url);
						inputStream.close();
					}

				}catch (Exception e){
					Log.i("sss","ss11:"+e);
				}finally {
					if(outputStream!=null){
						try {
							outputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(System.in!=null){
						try {
							System.in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Disconnects even after a failure, releasing the connection.
					if(urlConnection!=null){
						urlConnection.disconnect();
					}
				}

			}
		}.start();
	}

	/**
	 * 保存到预加载文件夹中
	 */
	private static void saveToPreloadDir(byte[] data,String url){
		FileOutputStream fos = null;
		try {
			String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/preFile/" + URLEncoder.encode(url, "utf-8");
			// The file is created first, and the stream then overwrites any earlier content.
			if(!FileUtils.fileExists(downloadPath)){
				FileUtils.createFile(downloadPath);
			}
			File file = new File(downloadPath);

			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static final byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		int len = -1;
		// Reads in 100-byte chunks until the end of the stream, holding the whole body in memory.
		while ((len = inStream.read(buffer, 0, 100)) > 0) {
			outSteam.write(buffer, 0, len);
		}
		byte[] data = outSteam.toByteArray();
		return data;
	}
}
