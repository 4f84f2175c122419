/*
 * Shows a weather page for a region name passed in the launching Intent. onCreate reads the
 * region, device id and phone extras, using TelephonyManager values when either of the last two is
 * empty, then sets up the WebView and starts fetchCityId. That method posts a JSON request on a
 * background thread, turns the first response line into cityId, and sends the main-thread handler
 * message 0, 1 or 2. Message 0 loads the weather page with the city id, device id and phone as
 * query parameters; messages 1 and 2 show a toast and finish the activity. WeatherWebViewClient
 * keeps navigation inside the WebView and shows or hides the progress bar.
 */
package com.cmcc.nqweather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cmcc.nqweather.util.LogUtil;
import com.cmcc.nqweather.util.ResourceUtil;
import com.cmcc.nqweather.util.TelephonyUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 功能：天气详情页
 *  1.根据城市名称，获取城市id
 *  2.请求天气详情页
 */
public class WeatherDetailsActivity extends Activity
{

	/** 天气详情页网页 */
	private WebView webView = null;

	/**
	 * Shown when a link is followed inside the WebView, and hidden when a page finishes loading or
	 * fails.
	 */
	private ProgressBar progressBar = null;

	/** 城市code */
	private String cityId = null;

	/** 设备id 值 */
	private String deviceId;
	/** 电话号码 */
	private String phone;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获取传入的城市名称值
		String regionName = getIntent().getStringExtra("region");
		deviceId = getIntent().getStringExtra("deviceid");
		phone = getIntent().getStringExtra("phone");
		TelephonyManager telephonyManager = TelephonyUtil.getTelephonyManager(WeatherDetailsActivity.this);
		// Intent extras take priority; the telephony value is read only when the extra is missing
		// or empty.
		if (TextUtils.isEmpty(deviceId))
		{
			deviceId = telephonyManager.getDeviceId();
		}
		if (TextUtils.isEmpty(phone))
		{
			phone = telephonyManager.getLine1Number();
		}
		// Without a region the activity finishes before setContentView, so webView is never set up
		// and no request is sent.
		if (TextUtils.isEmpty(regionName))
		{
			Toast.makeText(getApplicationContext(), "请传入城市名", Toast.LENGTH_SHORT).show();
			finish();
		} else
		{
			// Layout and view ids are resolved by resource name through ResourceUtil, not through
			// R constants.
			setContentView(ResourceUtil.getResourceId(getApplication(), "layout", "weather_main"));
			webView = (WebView) findViewById(ResourceUtil.getResourceId(getApplication(), "id", "weather_webview"));
			progressBar = (ProgressBar) findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "weather_progress_bar"));
			findViewById(ResourceUtil.getResourceId(getApplicationContext(), "id", "weather_back_iv")).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
			// 初始化WebView
			initWebView();
			// 通过城市名称获取城市id
			fetchCityId(regionName);
		}
	}

	/**
	 * 通过城市名称获取城市id
	 * 
	 * @param regionName
	 *            城市名称
	 */
	private void fetchCityId(String regionName)
	{
		// Network I/O runs on a plain Thread, and results come back only as handler messages,
		// because loading the URL and finishing must happen on the main thread.
		new Thread()
		{
			public void run()
			{
				super.run();
				HttpURLConnection conn = null;
				try
				{
					// 转义城市名称中的反斜杠和引号，保证请求体为合法JSON
					String request = "{\"mobileReqHeader\":{\"appInfo\":{\"appCode\": \"html5\",\"verCode\": \"5\",\"platform\": \"pc\",\"verName\": \"V1.1.2\",\"userKey\": \"html5\",\"chnlCode\": \"html5\"},\"authInfo\": {\"timeStamp\": \"20140220101328\",\"authKey\": \"html5\"}},\"mobileReqBody\": {\"servReqInfo\": {\"intVer\": \"v1.0\",\"method\": \"/weather/areaId\"},\"parameter\": {\"regionName\":\""
							+ regionName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}}";
					// URL连接
					URL url = new URL("http://203.0.113.40:8660/service");
					// 打开连接
					conn = (HttpURLConnection) url.openConnection();
					// doOutput must be set before connect() so the JSON body can be written
					// afterwards.
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.setRequestProperty("Accept-Charset", "utf-8");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.connect();
					// 写数据
					conn.getOutputStream().write(request.getBytes("utf-8"));
					conn.getOutputStream().flush();
					conn.getOutputStream().close();
					InputStream inputStream = conn.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
					// Only the first response line is read. If the body is empty, line is null and
					// the replaceAll below throws, which the catch turns into message 2.
					String line = br.readLine();
					br.close();
					conn.disconnect();
					// 去掉引号得到城市码
					cityId = line.replaceAll("\"", "");
					// cityId is assigned before the message is sent, so the handler reads the new
					// value. An id that is empty after the quotes are stripped sends 1; otherwise
					// 0 is sent.
					if (!TextUtils.isEmpty(cityId))
					{
						handler.sendEmptyMessage(0);
					} else
					{
						handler.sendEmptyMessage(1);
					}
					inputStream.close();
					LogUtil.log("MainActivity", "getAreaId()-->cityId=" + cityId);
				} catch (Exception e)
				{
					e.printStackTrace();
					// Any failure ends in message 2, including a connection error or an HTTP error
					// status that makes getInputStream throw.
					handler.sendEmptyMessage(2);
				} finally
				{
					// This also runs after the success path, which has already disconnected; on a
					// failure it is the only disconnect.
					if (conn != null)
					{
						conn.disconnect();
					}
				}
			};
		}.start();
	}

	/**
	 * 初始化WebView
	 */
	@SuppressLint(
	{ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView()
	{
		// JavaScript, DOM storage and script-opened windows are enabled for the weather page, and
		// password saving is turned off.
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);// 支持缩放
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// 关闭硬件加速
		if (Build.VERSION.SDK_INT >= 11)
		{
			// setLayerType exists from API 11, hence the version check. The software layer turns
			// off hardware acceleration for this view.
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		settings.setBuiltInZoomControls(true);
		settings.setSavePassword(false);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 移除系统注入的js接口
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.removeJavascriptInterface("accessibility");
		// Downloads are handed to another app rather than fetched here; link clicks and load
		// errors go to WeatherWebViewClient.
		webView.setDownloadListener(new WeatherDownloadListener());
		webView.setWebViewClient(new WeatherWebViewClient());
	}

	/**
	 * 使用Handler接收异步请求是否成功
	 */
	private Handler handler = new Handler()
	{
		// The handler is created in a field initializer, so it binds to the looper of the thread
		// that constructs the activity, which is the main thread, and this switch runs there.
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				// Each value is URI-encoded so that spaces, ampersands or non-ASCII text cannot
				// break the query string. For example, a b&c becomes a%20b%26c.
				webView.loadUrl("http://203.0.113.49:8084/pages/weather.jsp?type=API&city=" + Uri.encode(cityId) + "&platform=android&deviceId=" + Uri.encode(deviceId) + "&phone="
						+ Uri.encode(phone));
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "无法获取该城市天气信息", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), "获取城市天气信息出错", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 下载事件监听
	 * 
	 */
	class WeatherDownloadListener implements DownloadListener
	{
		/**
		 * Opens the download URL in whichever app handles ACTION_VIEW. If no app does, the
		 * exception is only printed and the user sees nothing.
		 */
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength)
		{
			LogUtil.log("MainActivity", "onDownloadStart()--> url=" + url);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try
			{
				startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 处理WebView响应事件
	 * 
	 */
	class WeatherWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Every followed link loads in this same WebView; returning true tells the WebView the
			// app has handled it.
			progressBar.setVisibility(View.VISIBLE);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// 页面下载完毕,关闭进度条progressBar
			progressBar.setVisibility(View.GONE);
			webView.requestFocus();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			progressBar.setVisibility(View.GONE); // 隐藏进度条
			// The int overload of Toast.makeText takes a string resource id, which is looked up
			// here by name.
			Toast.makeText(getApplicationContext(), ResourceUtil.getResourceId(getApplicationContext(), "string", "connectionError"),
					Toast.LENGTH_SHORT).show();
			view.stopLoading();
			view.clearView();
			// After the failed load is stopped, a bundled asset page is shown in its place, and
			// the WebView history is then cleared.
			view.loadUrl("file:///android_asset/html/error/default.html");
			view.clearHistory();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap facicon)
		{
			super.onPageStarted(view, url, facicon);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (handler != null)
		{
			// Drops queued handler messages so that a city-id result already waiting does not load
			// a URL or call finish after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
