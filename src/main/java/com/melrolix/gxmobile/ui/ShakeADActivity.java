/*
 * Shows a full-screen splash ad built from the first active ProductInfo that ShakeAdDao returns:
 * an animated GIF, a web page, or a background image from a file under external storage. A skip
 * label and a link button are shown according to the product's type string. A CountDownTimer
 * started in onCreate redraws the skip label each second and, when it ends, closes the screen
 * unless an ad link was clicked, then opens InfoViewActivity for App.token if one is set. setData
 * fills linkUrl, adProductId and type, which AdListener then reads on clicks. initViews must run
 * before setData, because setData changes the visibility of the views that initViews finds.
 */
package com.melrolix.gxmobile.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.ShakeAdDao;
import com.melrolix.gxmobile.entity.ProductInfo;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.FileUtils;
import com.melrolix.gxmobile.utils.CalnenixTracker;
import com.melrolix.gxmobile.view.GifView;

import java.net.URLEncoder;
import java.util.List;

public class ShakeADActivity extends BaseActivity{
	private List<ProductInfo> productList;
	private TextView hintTv;
	private GifView gifView;
    private RelativeLayout main;
    private Button bt;
    private AdListener listener;
	private String linkUrl;
	private String adProductId;
	//广告展示类型
	private String ad_category;
	private String film_url;
	//是否点击广告，是则避免重复跳转
	private boolean isClickAdLink = false;
	//点击类型配置，控制跳过按钮和广告链接按钮
	private String type;
	private int countdownSeconds;
	private CountDownTimer countDownTimer;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_ad);

		try{
			// An empty setting gives 3 seconds and "5" gives 5. If reading or parsing throws, the
			// exception is swallowed and countdownSeconds keeps its int default of 0.
			String second_conf = App.getPrefs().getString("countdown");
			if(TextUtils.isEmpty(second_conf)){
				countdownSeconds = 3;
			}else{
				countdownSeconds = Integer.parseInt(second_conf);
			}
		}catch(Exception e){
		}
		// The total length is countdownSeconds in milliseconds, with one tick per second, so 3
		// gives a 3000 ms timer.
		countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
			@Override
			public void onTick(long l) {
				// For l=2999 the text is "2 跳过": the digits of the count get the large style, and
				// the space and two characters after them get the small style.
				String count = String.valueOf(l/1000);
				Spannable span =new SpannableString(count+" 跳过");
				span.setSpan(new RelativeSizeSpan(1.2f), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new RelativeSizeSpan(0.8f), count.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new ForegroundColorSpan(Color.WHITE), count.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				hintTv.setText(span);
			}
			
			@Override
			public void onFinish() {
				hintTv.setVisibility(View.GONE);
				//未点击广告时，倒计时结束关闭页面
				if(!isClickAdLink){
				finish();
				}
				//跳转广告点击页面
	    		 if(!TextUtils.isEmpty(App.token)){
					 Intent intent = new Intent(ShakeADActivity.this, InfoViewActivity.class);
					 intent.putExtra("url", App.token);
					 startActivity(intent);
					 App.token = "";
				 }

			}
		}.start();

		initViews();
		setData();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onFinish from calling finish() or starting an activity after this
		// screen is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	private void initViews(){
		hintTv = (TextView)findViewById(R.id.tv_go);
		gifView = (GifView)findViewById(R.id.gif);
    	main = (RelativeLayout)findViewById(R.id.ly_ad);
    	bt = (Button)findViewById(R.id.bt_link);
    	webView = (WebView)findViewById(R.id.webView);
    	listener = new AdListener();
    	// One listener serves all three views and tells them apart by view id in onClick.
    	main.setOnClickListener(listener);
    	hintTv.setOnClickListener(listener);
    	bt.setOnClickListener(listener);
	}
	private void setData(){
		// Only the first active product is used. With an empty list, ad_category and type stay
		// null, so the first equals call below throws and the empty catch leaves the layout's
		// default visibility.
		productList = ShakeAdDao.getInstance().getActive();
		
		if (productList.size() > 0){
			linkUrl = productList.get(0).getProductUrl();
			adProductId = productList.get(0).getProductId();
			//获取点击类型
			type = productList.get(0).getProductBrand();
			//1-图片，2-H5广告，其他-自己的图
			ad_category = productList.get(0).getProductCategory();
			try{
				// The product's price field is URL-encoded and used as a file name under
				// GX_Download on external storage. film_url is set only when that file exists;
				// otherwise it stays null.
				boolean fileExist = FileUtils.isFileExist(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GX_Download/"+URLEncoder.encode(productList.get(0).getProductPrice(),"utf-8"));
				Log.i("PushAD", "adExist---:"+fileExist);
				Log.i("PushAD", "disPlayType---:"+ad_category);
				if (fileExist){
					film_url = Environment.getExternalStorageDirectory().getAbsolutePath()+"/GX_Download/"+URLEncoder.encode(productList.get(0).getProductPrice(),"utf-8");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		try{
			// "1" plays film_url in the GIF view and "2" loads the price field as a URL in the
			// WebView. Any other value hides both views and uses the image file as the layout
			// background.
			if(ad_category.equals("1")){
				gifView.setMovieResourceUrl(film_url);
				gifView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}else {
				if(ad_category.equals("2")){
					loadWebPage(productList.get(0).getProductPrice());
					gifView.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
				}else{
					gifView.setVisibility(View.GONE);
					webView.setVisibility(View.GONE);
					Drawable drawable = BitmapDrawable.createFromPath(film_url);
					main.setBackgroundDrawable(drawable);
				}
			}
			// This can be undone below: a type of "2" shows the button even with an empty link,
			// but a click then does nothing. A type of "12" shows both the label and the button. A
			// type containing neither digit leaves the label as the layout set it.
			if(TextUtils.isEmpty(linkUrl))
				bt.setVisibility(View.GONE);
			//类型包含1时显示跳过按钮，包含2时显示广告链接按钮
			if(type.contains("1")&&!type.contains("2")){
				hintTv.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);
			}else if(!type.contains("1")&&type.contains("2")){
				hintTv.setVisibility(View.GONE);
				bt.setVisibility(View.VISIBLE);
			}else if(type.contains("1")&&type.contains("2")){
				hintTv.setVisibility(View.VISIBLE);
				bt.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){

		}
	}

	/**
	 * 根据配置加载广告内容
	 */
	private void loadWebPage(String url){
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUserAgentString(settings.getUserAgentString() + " GxMobileEhallAppMessenger");
		// Cached content is used whenever it exists, even if stale; the network is used only on a
		// cache miss.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCachePath(getApplicationContext().getDir("cache", MODE_PRIVATE).getPath());
		settings.setAppCacheEnabled(true);
		webView.requestFocus();
		// Once the page has loaded, the WebView is shown again, even if something hid it after
		// setData made it visible.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
			}
		});
		//加载需要显示的网页
		webView.loadUrl(url);
	}
	
	class AdListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			//点击广告区域
			case R.id.ly_ad:
				// In the ad area, only a "1"-only type with a non-empty link reacts. With "2" in
				// the type, clicks must go through the link button instead.
				if(type != null && type.contains("1")&&!type.contains("2")){
					if(!TextUtils.isEmpty(linkUrl)){
						//闪屏广告 添加	点击事件统计
						CalnenixTracker.trackClickDetailed(ShakeADActivity.this, "adlink", "启动页广告", linkUrl, "", "");
						Intent intent = new Intent(ShakeADActivity.this,InfoViewActivity.class);
		        		intent.putExtra("url",linkUrl);
		        		intent.putExtra("id", adProductId);
		        		startActivity(intent);
		        		isClickAdLink = true;
		        		finish();
					}
				}
				break;
			//点击广告链接按钮
			case R.id.bt_link:
				if(TextUtils.isEmpty(linkUrl)){
					break;
				}
				//跳转广告网址
				//闪屏广告 添加	点击事件统计
				CalnenixTracker.trackClickDetailed(ShakeADActivity.this, "adlink", "启动页广告", linkUrl, "", "");
				Intent intent = new Intent(ShakeADActivity.this,InfoViewActivity.class);
        		intent.putExtra("url",linkUrl);
        		intent.putExtra("id", adProductId);
        		startActivity(intent);
        		isClickAdLink = true;
        		finish();
				break;
			case R.id.tv_go:
				//不跳转，直接将页面关闭
				hintTv.setVisibility(View.GONE);
				//闪屏广告 添加	点击事件统计
				CalnenixTracker.trackClickDetailed(ShakeADActivity.this, "adlink", "跳过", linkUrl, "", "");
				finish();
				// The flag makes the timer's onFinish skip its own finish() call if the timer
				// fires before onDestroy cancels it.
				isClickAdLink = true;
				break;
			}
		}
	}
}
