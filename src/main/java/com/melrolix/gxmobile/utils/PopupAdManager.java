/*
 * Fetches and shows a location-targeted popup ad. startLocation asks the Baidu SDK for one fix;
 * LocationReceiver stores the coordinates and posts message 0, on which the handler calls
 * requestPopup to send signed request 1701. When the server answers with statusCode "0", the popup
 * fields are copied into instance fields, and message 2001 makes the handler call showPopup, which
 * picks a layout by popupType and opens it through showDialog. Taps on the popup return to
 * onClick, which reads the same fields to post an EventBus string, open the route planner or open
 * a page in InfoViewActivity.
 */
package com.melrolix.gxmobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.baidumap.BaiduRoutePlanActivity;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.ui.InfoViewActivity;
import com.melrolix.gxmobile.ui.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupAdManager implements View.OnClickListener {

	private Activity activity;
	/**
	 * Only "0" lets showPopup render; the server's checkpopup value replaces it on each successful
	 * response.
	 */
	private String checkPopup = "0";
	private double longitude, latitude;
    public LocationClient locationClient = null;  //声明LocationClient类
    public BDLocationListener locationListener = new LocationReceiver();
    private JSONObject popupData;
    private double serverLongitude, serverLatitude;
    /**
     * Only leftUrl has a starting value ("1"); the rest stay null until a response fills them, so
     * a showPopup call before that fails on popupType and is logged by its catch.
     */
    private String popupType,closeImageUrl, title, imageUrl, rightButtonUrl, leftButtonUrl, rightUrl, leftUrl = "1",reason,color,name;
    private View popupView;
	private Dialog dialog;
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this manager, so
     * that thread must have one; showPopup runs there and touches views, which needs the UI
     * thread.
     */
    Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取到经纬度后联网传输
				requestPopup();
				break;
			case 2001:
				showPopup();
				break;
			default:
				break;
			}
		}
	};

    
	public PopupAdManager(Activity activity) {
		this.activity = activity;
	}

	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			 //Receive Location 
			 double jingdu = location.getLongitude();
			 double weidu = location.getLatitude();
			 longitude = jingdu;
			 latitude = weidu;
			 // The listener only records the fix; the network request is started from the handler
			 // rather than inside the SDK callback.
			 handler.sendEmptyMessage(0);
			
		}

	}

	public void startLocation() {
		//声明LocationClient类
		locationClient = new LocationClient(activity);
		//注册监听函数
		locationClient.registerLocationListener(locationListener );
		//配置定位SDK参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		option.setScanSpan(0);//单次定位
		locationClient.setLocOption(option);
		locationClient.start();
	}

	// 获取设备经纬度后联网传输
	private void requestPopup() {

		JSONObject requestData = new JSONObject();
		try {
			// The coordinates go in as numbers, and stay 0.0 if no fix has arrived yet.
			requestData.put("jingdu", longitude);
			requestData.put("weidu", latitude);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SignedRequest request = new SignedRequest("1701", requestData.toString());
		ApiClient client = new ApiClient(activity, "http://portal.example/zt-portal/zt/mobile/client",
			new ApiClient.ClientCallback() {

			@Override
			public void onSuccess(String result) {

				Log.i("TAG99", "result:" + result);
				try {
					// An empty body, a statusCode other than "0" or a missing response object ends
					// here without showing anything and without calling onFailure.
					if (!result.isEmpty()) {
						JSONObject jsonObject = new JSONObject(result);
						String statusCode = jsonObject.optString("statusCode");
						JSONObject response = jsonObject.optJSONObject("response");
						Log.i("TAG99", "statusCode" + statusCode);
						if (statusCode.equals("0")) {
							if (response != null) {
								checkPopup = response.optString("checkpopup");
								// checkPopup 0判断有弹屏 1判断无弹屏
								popupData = response.optJSONObject("popup");
								// 服务器经纬度，营业厅需要进行百度地图绘制路线
								title = popupData.optString("biaoti");
								popupType = popupData.optString("flag");       // pop弹屏类型
								reason = popupData.optString("liyou");         // ad弹屏文本内容
								name = popupData.optString("mingcheng");       // data 弹屏标题
								imageUrl = popupData.optString("tupian");      // 弹屏背景图
								closeImageUrl = popupData.optString("tupianguanbi");			// 弹屏关闭按钮图片
								color = popupData.optString("yanse");          // bigData弹屏标题颜色
								rightUrl = popupData.optString("you");         // bigData右边按钮url
								leftUrl = popupData.optString("zuo");          // 左边区域url
								leftButtonUrl = popupData.optString("zuoanniu");  // 左边按钮image
								rightButtonUrl = popupData.optString("youanniu"); // 右边按钮image
								// optString gives "" for a missing key, so an absent coordinate
								// keeps its previous value; a non-numeric one throws, the catch
								// below prints it, and message 2001 is never sent.
								if (popupData.optString("jingdu") != null && !"".equals(popupData.optString("jingdu"))) {
									serverLongitude = Double.parseDouble(popupData.optString("jingdu"));
								}

								if (popupData.optString("weidu") != null && !"".equals(popupData.optString("weidu"))) {
									serverLatitude = Double.parseDouble(popupData.optString("weidu"));
								}
								Log.i("TAG66", "sj:" + reason);
								handler.sendEmptyMessage(2001);
						}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String errorMsg) {}
		});
		client.sendRequest(request,activity);
	}

	//弹屏显示
	public void showPopup() {
		try{
		// Flags "3" and "6" show a clickable full image with a close button, "1" and "5" a notice
		// with one button, and "4" a titled card with two buttons; any other non-empty flag
		// inflates nothing and passes the current popupView, null the first time, to showDialog.
		if (checkPopup.equals("0")) {
			if(!popupType.equals("")) {
				if (popupType.equals("3")) {
					popupView = View.inflate(activity, R.layout.pupopwindow_ad_dialog_4, null);
					SmartImageView tv_close = (SmartImageView) popupView.findViewById(R.id.iv_popupClose);
					SmartImageView rl_layout = (SmartImageView) popupView.findViewById(R.id.rl_Layout);
					tv_close.setImageUrl(closeImageUrl);
					rl_layout.setImageUrl(imageUrl);
					tv_close.setOnClickListener(this);
					rl_layout.setOnClickListener(this);
				}else if (popupType.equals("6")) {
					popupView = View.inflate(activity, R.layout.pupopwindow_ad_dialog_2, null);
					SmartImageView tv_close = (SmartImageView) popupView.findViewById(R.id.iv_popupClose);
					SmartImageView rl_layout = (SmartImageView) popupView.findViewById(R.id.rl_Layout);
					tv_close.setImageUrl(closeImageUrl);
					rl_layout.setImageUrl(imageUrl);
					tv_close.setOnClickListener(this);
					rl_layout.setOnClickListener(this);
				}else if (popupType.equals("1") || popupType.equals("5")) {
					popupView = View.inflate(activity, R.layout.pupopwindow_notice_dialog_1, null);
					SmartImageView tv_close = (SmartImageView) popupView.findViewById(R.id.iv_popupClose);
					TextView tv_content = (TextView) popupView.findViewById(R.id.tv_content);
					SmartImageView iv_background = (SmartImageView) popupView.findViewById(R.id.iv_popupBackgroud);
					SmartImageView iv_leftBtn = (SmartImageView) popupView.findViewById(R.id.btn_go);
					iv_background.setImageUrl(imageUrl);
					// Only this layout converts the text to half-width; the type "4" card shows
					// reason unchanged.
					tv_content.setText(toHalfWidth(reason));
					iv_leftBtn.setImageUrl(leftButtonUrl);
					tv_close.setImageUrl(closeImageUrl);
					tv_close.setOnClickListener(this);
					iv_leftBtn.setOnClickListener(this);
				} else if (popupType.equals("4")) {
					popupView = View.inflate(activity, R.layout.pupopwindow_bigdata_dialog_1, null);
					SmartImageView tv_close = (SmartImageView) popupView.findViewById(R.id.iv_popupClose);
					TextView tv_title = (TextView) popupView.findViewById(com.chinamobile.mcloud.sms.R.id.tv_title);
					TextView tv_name = (TextView) popupView.findViewById(R.id.tv_name);
					SmartImageView iv_background = (SmartImageView) popupView.findViewById(R.id.iv_popupBackgroud);
					SmartImageView iv_leftButton = (SmartImageView) popupView.findViewById(R.id.btn_go);
					SmartImageView iv_rightButton = (SmartImageView) popupView.findViewById(R.id.btn_more);
					TextView tv_content = (TextView) popupView.findViewById(R.id.tv_content);
					tv_close.setImageUrl(closeImageUrl);
					tv_title.setText(title);
					tv_name.setText(name);
					iv_background.setImageUrl(imageUrl);
					iv_leftButton.setImageUrl(leftButtonUrl);
					iv_rightButton.setImageUrl(rightButtonUrl);
					tv_content.setText(reason);
					iv_leftButton.setOnClickListener(this);
					iv_rightButton.setOnClickListener(this);
					tv_close.setOnClickListener(this);
					// Colour codes "1" to "4" map to red, yellow, blue and green; any other value,
					// including an empty one, leaves the title black.
					if (color.equals("1")) {
						tv_title.setTextColor(Color.RED);
					} else if (color.equals("2")) {
						tv_title.setTextColor(Color.YELLOW);
					} else if (color.equals("3")) {
						tv_title.setTextColor(Color.BLUE);
					} else if (color.equals("4")) {
						tv_title.setTextColor(Color.GREEN);
					} else {
						tv_title.setTextColor(Color.BLACK);
					}
				}
				showDialog(popupView);
			}
		}
	        }catch (Exception exc){
			Log.e("TAG99", "showPopup failed", exc);
		}
	}

	/**
	 * 把全角字符转换为半角字符
	 */
	public static String toHalfWidth(String input) {
		// Works on a copy of the characters, so the input string itself is unchanged.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		String output = new String(c);
		return output;
	}

	@Override
	public void onClick(View v) {
		try {
			// Each clickable view is told apart by its id, and each handled id dismisses the
			// current dialog before acting.
			switch (v.getId()) {
			case R.id.iv_popupClose:
				dialog.dismiss();
				break;
			case R.id.btn_go:
				dialog.dismiss();
				// Codes "1" to "4" are posted as plain strings on the default EventBus for
				// subscribers elsewhere; "#quyingyeting" opens route planning to the server's
				// coordinates with the title as the place name; "" only closes; any other value is
				// opened as a page address.
				if (leftUrl.equals("1")) {
					org.greenrobot.eventbus.EventBus.getDefault().post("1");
				} else if (leftUrl.equals("2")) {
					org.greenrobot.eventbus.EventBus.getDefault().post("2");
				} else if (leftUrl.equals("3")) {
					org.greenrobot.eventbus.EventBus.getDefault().post("3");
				} else if (leftUrl.equals("4")) {
					org.greenrobot.eventbus.EventBus.getDefault().post("4");
				} else if (leftUrl.equals("#quyingyeting")) {
					Intent intent = new Intent(activity, BaiduRoutePlanActivity.class);
					intent.putExtra("edJingdu", serverLongitude);
					intent.putExtra("edWeidu", serverLatitude);
					intent.putExtra("yingyetingName", title);
					activity.startActivity(intent);
				} else if (leftUrl.equals("")) {
					dialog.dismiss();
				} else {
					Intent intent = new Intent(activity, InfoViewActivity.class);
					intent.putExtra("url", leftUrl);
					activity.startActivity(intent);
				}
				break;
			case R.id.btn_more:
				dialog.dismiss();
				if (rightUrl.equals("1")) {
					org.greenrobot.eventbus.EventBus.getDefault().post("1");
				} else if (rightUrl.equals("2")) {
					org.greenrobot.eventbus.EventBus.getDefault().post("2");
				} else if (rightUrl.equals("3")) {
					org.greenrobot.eventbus.EventBus.getDefault().post("3");
				} else if (rightUrl.equals("4")) {
					org.greenrobot.eventbus.EventBus.getDefault().post("4");
				} else if (!rightUrl.equals("")) {
					Intent intent = new Intent(activity, InfoViewActivity.class);
					intent.putExtra("url", rightUrl);
					activity.startActivity(intent);
				}
				break;
			case R.id.rl_Layout:
				dialog.dismiss();
				// The full-image layouts open leftUrl here directly, without the code checks the
				// left button applies.
				Intent intent = new Intent(activity, InfoViewActivity.class);
				intent.putExtra("url", leftUrl);
				activity.startActivity(intent);
				break;
			default:
				break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void showDialog(View contentView) {
		try{
		// A new dialog is made on every call and replaces the field, so onClick dismisses only the
		// most recent one.
		dialog = new Dialog(activity, R.style.CustomDialog);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The width is 80% of the screen, e.g. 864 px on a 1080 px wide display; the setLayout
		// after show then makes the window fill the screen instead.
		params.width = (int) (screenWidth * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
			                     KeyEvent event) {
				// With cancelling turned off below, this listener is what lets the back key close
				// the popup; returning false leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});
		dialog.setContentView(contentView);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	

}
