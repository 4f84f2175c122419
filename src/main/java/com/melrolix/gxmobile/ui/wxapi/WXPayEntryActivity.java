/*
 * Hosts a web page in a WebView and also receives WeChat open SDK callbacks, so that a payment
 * result can be reported back to the page. onCreate wires the SDK handler, the header and error
 * views, a JavaScript bridge named js_invoke, and the web and chrome clients. Both the bridge and
 * the back key end in goBack or finish, the bridge by way of the handler field. A payment response
 * is stored in errCode and posted to mHandler, which builds a callback URL from payment values
 * held in App and loads it into the same WebView.
 */
package com.melrolix.gxmobile.ui.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.melrolix.gxmobile.jsinvoke.RemoteInvokeService;
import com.melrolix.gxmobile.manager.MyWebviewCookieManager;
import com.melrolix.gxmobile.service.GestureCheckService;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.ui.ShareActivity;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.utils.PopuWindowsAD;
import com.melrolix.gxmobile.utils.CalnenixUtils;
import com.melrolix.gxmobile.view.CProgressBar;
import com.melrolix.gxmobile.view.CustomePorgressDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.calnenix.mobile.analytics.android.webview.EmbeddedWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	    private static int FILECHOOSER_RESULTCODE=1001;
		public IWXAPI api; 
		private final String TAG = "InfoViewActivity";
		private WebView wv;
		private ImageView header_left;
		private ImageView header_right;
		private TextView header_title;
		private List<String> titleList = new ArrayList<String>();
		private Handler handler;
		private CustomePorgressDialog dialog;
		private RelativeLayout title_layout;
		private PopupWindow popupWindow;
		private MyOnClickListener onClickListener;
		private CProgressBar progressBar;
		private LinearLayout progressBarLinearLayout;
		/**
		 * url starts empty and is later overwritten with the payment callback URL that mHandler
		 * loads; title is shown in the header before any page title arrives.
		 */
		private String title="",url="",fromActivity="",backMode="";
		private String picPath;
		/**
		 * Read and reset in onResume; only a value of 0 makes the page reload on resume.
		 */
		private int backFrom=0;
		private RelativeLayout mAnimationView;  //进入appliaction加载的view
		private RelativeLayout mLoadingError;//加载失败
		private Button mBtnRefresh;
		/**
		 * Written by onResp and read by mHandler, so the result code crosses from the SDK callback
		 * to the handler message.
		 */
		private int errCode;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_webviewclient);
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
			// The intent is passed to the SDK before the views exist. This works because onResp
			// only posts a message to mHandler, and that message is handled after onCreate returns
			// and wv is set.
			api.handleIntent(getIntent(), this);
			onClickListener = new MyOnClickListener();

			initElement();
			header_title.setText(title);//设置标题名
			wv = (WebView) findViewById(R.id.infoview);
			RemoteInvokeService mjs = new RemoteInvokeService(this, wv,url,backMode,new RemoteInvokeService.OnJSInvokeHandlerListener() {
				
				// A true isClose closes the activity through message 0; otherwise message 1 runs
				// the same goBack used by the back key. Both go through the handler so that the
				// work runs on its thread.
				@Override
				public void onJSBack(boolean isClose) {
					if(isClose)
						handler.sendEmptyMessage(0);//关闭activity
					else
						handler.sendEmptyMessage(1);//执行goback函数
				}
			});
			// The page reaches mjs under the name js_invoke, which the back-key script in
			// onKeyDown also calls.
			wv.addJavascriptInterface(mjs, "js_invoke");//接口名称固定
			
			wv.clearCache(true);
			WebSettings setting = wv.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setBuiltInZoomControls(true);
			setting.setCacheMode(32768);
			setting.setDefaultTextEncodingName("UTF-8");
			setting.setUseWideViewPort(true);
			setting.setLoadWithOverviewMode(true);
			//为web自带的userAgent增加标识
			setting.setUserAgentString(setting.getUserAgentString()+" GxMobileEhallAppMessenger");
			Log.d("webview","ua--:"+setting.getUserAgentString());
			wv.requestFocus();
			wv.setWebViewClient(new MyCustomWebViewClient(this));   
			wv.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// From 90 on, the bar is hidden. Below that, it shows 10 ahead of the real
					// value, e.g. 40 shows as 50, matching the 10 set in onPageStarted.
					if(newProgress >= 90){
						//当progress大于90时隐藏进度条
						progressBarLinearLayout.setVisibility(View.GONE);
						if(App.isLoggedIn()){//已登录，调取弹框
							 // The flag is cleared right after the popup is shown, so later
							 // progress events at 90 or more, on this or any page, do not show it
							 // again.
							 if(App.getPrefs().getBoolean("isPopupWindows")){//第一次登陆调用弹窗
								 PopuWindowsAD p=new PopuWindowsAD(WXPayEntryActivity.this);
								 p.tankuang();
								 App.getPrefs().putBoolean("isPopupWindows", false);
							 }
						}
					}else{
						progressBar.setProgress(newProgress+10);
					}
				}
				@SuppressLint("NewApi")
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					Log.d("ANDROID_LAB", "TITLE=" + title);
					//设置标题
					header_title.setText(title);
					// Every received title is appended, including repeats for the same page.
					titleList.add(title);
				}
			});
			wv.setDownloadListener(new DownloadListener() {   
		        @Override
		        public void onDownloadStart(String url, String userAgent,
		                                    String contentDisposition, String mimetype,
		                                    long contentLength) {
		          // Downloads are handed to any app that can view the URL. If none exists, the
		          // exception is only printed and nothing else happens.
		          Uri uri = Uri.parse(url);
		          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		          try {
		              startActivity(intent);
		          } catch (ActivityNotFoundException e) {
		              e.printStackTrace();
		          }
		        }
		    });
			WebBackForwardList backForwardList = wv.copyBackForwardList() ;
			for(int i=0;i<backForwardList.getSize();i++){
				Log.d("", "webview history:"+backForwardList.getItemAtIndex(i).getUrl());
			}
			//当传入此参数时，直接清空webview历史记录，不能回退
			if(getIntent().getBooleanExtra("clearWebViewHistory", false))
				wv.clearHistory();
	        
			
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Message 0 closes the screen, message 1 runs goBack, and any other value is
					// ignored.
					switch (msg.what) {
					case 0://关闭当前页面
						finish();
						break;
					case 1://执行系统返回键的功能
						goBack();
						break;
						
					}
				}

			};
			
		}
		

		private void initElement() {
			title_layout = (RelativeLayout) findViewById(R.id.title_layout);
			header_left = (ImageView) findViewById(R.id.header_left);
			header_title = (TextView) findViewById(R.id.header_title);
			header_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WXPayEntryActivity.this.finish();
				}
			});

			header_right = (ImageView) findViewById(R.id.header_right);
			header_right.setVisibility(View.VISIBLE);
			header_right.setImageResource(R.drawable.icon_userinfo);
			header_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initPopupWindow();
					// Popup width is a third of the screen, so on a 1080 px screen it is 360 px,
					// the offset is 720, and the menu lines up with the right edge under the title
					// bar.
					int xOff = StatusBarUtil.getScreenWidth(WXPayEntryActivity.this)-popupWindow.getWidth();
					popupWindow.showAsDropDown(title_layout,xOff, 0);
				}
			});
			//此页面不显示右上角菜单按钮
			if(url.equals("http://portal.example/zt-portal/page/zt/inquiry/ydywblxy.html")) {
				header_right.setVisibility(View.INVISIBLE);
			}

			progressBarLinearLayout = (LinearLayout) findViewById(R.id.progressbar_linearlayout);
			mAnimationView = (RelativeLayout)findViewById(R.id.animation);
			progressBar = (CProgressBar) findViewById(R.id.progressbar);
			progressBar.mode = CProgressBar.CUSTOME;//不显示自动加载的数字（进度百分比）
	
			
			
			mLoadingError = (RelativeLayout)findViewById(R.id.iv_loading_error);
			
			mBtnRefresh = (Button)findViewById(R.id.btn_refresh);
			// Reloads the current page and hides the error view that onReceivedError showed. If
			// the load fails again, that callback shows it again.
			mBtnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					wv.reload();
					mLoadingError.setVisibility(View.GONE);
				}
			});
		}

		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// Replaces the stored intent so getIntent returns the latest launch, then gives it to
			// the SDK, which is how a result arriving while this activity already exists reaches
			// onResp.
			setIntent(intent);
			//重新设置intent后，需要再次交给api处理回调
			api.handleIntent(intent, this);
		}

		@Override
		protected void onStart() {
			super.onStart();
		}
		@Override
		protected void onResume() {
			App.currentActivity = this;
			//backFrom为0时刷新页面
			if(backFrom==0) {
				wv.reload();
			}
			backFrom=0;
			super.onResume();
		}
		

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
				// Asks the page's clientDirectorCallBack for a result, or passes the thrown error,
				// to the js_invoke bridge. goBack then runs right away without waiting for that
				// script.
				wv.loadUrl("javascript:try{var result = clientDirectorCallBack();js_invoke.handleJSBack(result);}catch(err){js_invoke.handleJSBack(err);}");							
				goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		protected void onDestroy() {
			// The view is hidden before destroy so it is not drawn while being torn down.
			wv.setVisibility(View.GONE);
			wv.destroy();
			super.onDestroy();
		}

		private void goBack() {
			// A backMode of "0" closes the screen at once. Any other value steps back through web
			// history first and closes only when there is none.
			if(backMode.equals("0")){
				finish();
			}else{
				if (wv.canGoBack()){
					wv.goBack();
				} else {
					finish();
				}
			}
			
		}

		/**
		 * 初始化菜单
		 */
		private void initPopupWindow() {
			// The window is built once. Its initial height of a sixth of the screen is replaced by
			// wrap content, while the width stays a third of the screen.
			if(popupWindow == null){
				View view = LayoutInflater.from(this).inflate(R.layout.info_popwindow, null);
			    popupWindow = new PopupWindow(
			    		view,
			    		StatusBarUtil.getScreenWidth(this)/3, 
			    		StatusBarUtil.getScreenWidth(this)/6);
			    popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			}

		    View view = popupWindow.getContentView();
		    TextView tv_scan = (TextView) view.findViewById(R.id.tv_scan);
		    TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
		    // Both items share one listener that switches on the view id.
		    tv_scan.setOnClickListener(onClickListener);
		    tv_share.setOnClickListener(onClickListener);
		    
		    // A background plus outside-touchable and focusable lets a touch outside the popup or
		    // the back key close it.
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		    
		}

		private class MyOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				// Each branch closes the popup first, starts the target screen and sends a click
				// event labelled with the current header title.
				switch (v.getId()) {
				case R.id.tv_scan:
					popupWindow.dismiss();
					Intent scanIntent = new Intent(WXPayEntryActivity.this,CaptureActivity.class);
					startActivity(scanIntent);

					CalnenixUtils.sendWebtrensClickInfo(WXPayEntryActivity.this, "activities", header_title.getText().toString(), "扫一扫");
					break;
				case R.id.tv_share:
					popupWindow.dismiss();
					Intent i = new Intent(WXPayEntryActivity.this, ShareActivity.class);
					i.putExtra("url", wv.getUrl());
					// The share message is built from the header title used twice, the current
					// page URL and an empty last argument.
					i.putExtra("shareMsg", ShareActivity.shareMsg(header_title.getText().toString(), wv.getUrl(), header_title.getText().toString(), ""));
					startActivity(i);
					CalnenixUtils.sendWebtrensClickInfo(WXPayEntryActivity.this, "activities", header_title.getText().toString(), "分享");
					break;
				}
			}
		}
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			Log.i("TAG33", "66");
		}

		@Override
		public void onReq(BaseReq arg0) {
			
		}

		@Override
		public void onResp(BaseResp resp) {
			switch (resp.getType()) {
			// Only this response type, marked as payment, is acted on; all other responses are
			// ignored.
			case 5://支付
				errCode = resp.errCode;
				// Posting the message defers the page load to mHandler instead of doing it inside
				// the SDK callback.
				mHandler.sendEmptyMessage(1002);
				break;
			}
		}


		private Handler mHandler = new Handler()
		{
			public void handleMessage(Message msg) 
			{
				switch (msg.what)
				{
					case 1002:
						
						// With no stored callback URL, the result is dropped and the page is left
						// as it is.
						if(!App.WXpayCallBackUrl.isEmpty())
						{
							if(App.isMiniWxPay)  //为true时是微信小程序支付
							{
								MyWebviewCookieManager.syncCookie();
								// For example, a callback of "/pay/cb?id=7" with errCode 0 gives
								// "/pay/cb?id=7&resultMsg=0", and "/pay/cb" gives
								// "/pay/cb?resultMsg=0".
								if(App.WXpayCallBackUrl.indexOf('?')>-1){
									url = App.WXpayCallBackUrl+"&resultMsg="+errCode;
								}else{
									url = App.WXpayCallBackUrl+"?resultMsg="+errCode;
								}
								wv.loadUrl(url);
							}
							else
							{
								MyWebviewCookieManager.syncCookie();
								// For example, "/pay/cb" with errCode -2 and order "A1" gives
								// "/pay/cb?resultMsg=-2&orderNo=A1"; here "?" is always used as
								// the separator.
								url = App.WXpayCallBackUrl+"?resultMsg="+errCode+"&orderNo="+App.WXpayOrderno;
								wv.loadUrl(url);
							}
						}
						break;
				}
				
			}
			
		};
		
		public class MyCustomWebViewClient extends EmbeddedWebViewClient {

			public MyCustomWebViewClient(Context context) {
				super(context);
			}

			
			@SuppressLint("NewApi")
			public void onLoadResource(WebView view, String url){ 
				super.onLoadResource(view, url); 
			}

			/**
			 * 页面加载出错时显示mLoadingError，用户可以点击刷新页面
			 */
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){ 
				// Shows the refresh view over the page; the refresh button in initElement hides it
				// again.
				mLoadingError.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl); 
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				System.out.println("onPageStarted-->>"+url);
				CalnenixUtils.sendWebtrensViewInfo(WXPayEntryActivity.this, "activities", url);
				// On each page start, the progress bar area is hidden and the loading animation is
				// shown instead, with progress reset to 10.
				progressBarLinearLayout.setVisibility(View.GONE);
				mAnimationView.setVisibility(View.VISIBLE);
				progressBar.setProgress(10);
				
				
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Each finished page counts as activity for GestureCheckService.
				GestureCheckService.lastActiveTime = System.currentTimeMillis();
				CookieSyncManager.createInstance(WXPayEntryActivity.this);
				CookieManager cookieManager=CookieManager.getInstance();
				String c = cookieManager.getCookie(url);
				
				Log.d("infoview1", "onPageFinished, cookie present:"+!TextUtils.isEmpty(c));
				if (!TextUtils.isEmpty(c)) {
					//把__uuid_staff__ cookie共享到主域名下
	    			String[] cookieSplit = c.split(";");
	    			if (cookieSplit != null) {
	    				for (int i = 0; i < cookieSplit.length; i++) {
	    					if(cookieSplit[i].contains("__uuid_staff__")) {
	    						String sCookie = cookieSplit[i];
	    						sCookie =sCookie + ";domain=" + "portal.example";
	    						cookieManager.setCookie("portal.example", sCookie);
	    					}	    	    		
	    				}    	    			
	    			}
				}
				// Cookies are synced before the portal host's cookie is read back for the log, so
				// the log reflects the copy just made.
				CookieSyncManager.getInstance().sync();
				String d = cookieManager.getCookie("portal.example");
				Log.d("infoview", "onPageFinished, cookie present:"+!TextUtils.isEmpty(d));
				mAnimationView.setVisibility(View.GONE);

			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any certificate error cancels the load, so the page does not open.
				handler.cancel();//证书错误时停止加载页面

			}

		}
	
}
