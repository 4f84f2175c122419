/*
 * Fetches popup settings from the server and, when they ask for it, shows them as a dialog over
 * the given activity. tankuang sends a signed request, and its success callback copies the popup
 * JSON fields into instance state and posts message 2001 to the handler, which runs initView.
 * initView picks a layout by the flag field, binds images and texts, and hands the view to
 * initWindows, which builds and shows the dialog. Button clicks land in onClick, which dismisses
 * the dialog and then either posts a string on the default EventBus or opens InfoViewActivity with
 * a URL.
 */
package com.melrolix.gxmobile.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.ui.InfoViewActivity;
import com.melrolix.gxmobile.ui.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹框
 */

public class PopuWindowsAD implements View.OnClickListener{

	private JSONObject jsonObject;

	private Activity context;
	private Dialog dialog ;
	private View view;
	/**
	 * Defaults to "0", the only value that lets initView show anything, and the response's
	 * checkpopup value replaces it.
	 */
	private String checkPupop = "0";
	private String pupopFlag;
	private String popupPictrue;
	private String pictruerClose;
	private String pupopReason;
	/**
	 * Defaults to "1", the value for which the go button only dismisses the dialog.
	 */
	private String leftUrl = "1";
	private String rightUrl;
	private String leftButton;
	private String rightButton;
	private String pupopTitle;
	private String pupopName;
	private String pupopColor;
	private JSONObject pupopJsonObject;

	public PopuWindowsAD(Activity context) {
		this.context = context;
	}

	/**
	 * The request is asynchronous, so nothing is shown until the success callback fires, and a
	 * failed request shows nothing.
	 */
	public void tankuang(){

		SignedRequest bodyInfo=new SignedRequest("1701","");

		ApiClient.ClientCallback listener=new ApiClient.ClientCallback() {
			@Override
			public void onSuccess(String result) {
				Log.i("TAG99","result:"+result);

				try {
					// Only statusCode "0" with a response object counts, and any other reply
					// leaves every field as it was and shows nothing.
					if (!result.isEmpty()) {
						JSONObject resultJsonObject = new JSONObject(result);
						JSONObject responseJson = resultJsonObject.optJSONObject("response");
						if (resultJsonObject.optString("statusCode").equals("0") && (responseJson!=null)) {

							// optString returns "" for a missing key, so every field read here
							// ends up non-null, which the equals calls in initView and onClick
							// rely on.
							checkPupop = responseJson.optString("checkpopup");

							pupopJsonObject = responseJson.optJSONObject("popup");
							// Without a popup object this returns after checkPupop is already
							// updated but before the other fields are set or the handler is told.
							if (pupopJsonObject == null) {
								return;
							}

							pupopTitle = pupopJsonObject.optString("biaoti");
							pupopFlag = pupopJsonObject.optString("flag");
							pupopReason = pupopJsonObject.optString("liyou");
							pupopName = pupopJsonObject.optString("mingcheng");
							popupPictrue = pupopJsonObject.optString("tupian");
							pictruerClose = pupopJsonObject.optString("tupianguanbi");
							pupopColor = pupopJsonObject.optString("yanse");
							rightUrl = pupopJsonObject.optString("you");
							leftUrl = pupopJsonObject.optString("zuo");
							leftButton = pupopJsonObject.optString("zuoanniu");
							rightButton = pupopJsonObject.optString("youanniu");

							Log.i("TAG66","sj:"+pupopReason);

							// Posting to the handler moves the view building to the thread whose
							// Looper the handler was created on.
							handler.sendEmptyMessage(2001);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String err) {

			}
		};


		new ApiClient(context,"http://portal.example/zt-portal/zt/mobile/client",listener).sendRequest(bodyInfo,context);
	}


	/**
	 * Created in a field initializer with no Looper argument, so it binds to the Looper of the
	 * thread constructing PopuWindowsAD, and that thread must have one or construction throws.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 2001:
					initView();
					break;
			}
		};
	};
	public void initView(){

		// Flag "2" returns at once, and a flag other than "1", "3" or "4" leaves view as it was,
		// so on a first call the null check below skips the dialog.
		if (checkPupop.equals("0")&& (!pupopFlag.equals(""))) {

			if (pupopFlag.equals("3")) {
				view = View.inflate(context, R.layout.pupopwindow_ad_dialog_4, null);
				SmartImageView iv_popupClose = (SmartImageView) view.findViewById(R.id.iv_popupClose);
				// In this layout rl_Layout is a SmartImageView, and clicking it opens leftUrl
				// through onClick.
				SmartImageView iv_popupBackgroudAd = (SmartImageView) view.findViewById(R.id.rl_Layout);
				iv_popupClose.setImageUrl(pictruerClose);
				iv_popupBackgroudAd.setImageUrl(popupPictrue);
				iv_popupClose.setOnClickListener(this);
				iv_popupBackgroudAd.setOnClickListener(this);
			} else if (pupopFlag.equals("2")) {
				return;
			} else if (pupopFlag.equals("1")) {
				view = View.inflate(context, R.layout.pupopwindow_notice_dialog_1, null);
				SmartImageView iv_popupClose = (SmartImageView) view.findViewById(R.id.iv_popupClose);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				SmartImageView iv_popupBackgroud = (SmartImageView) view.findViewById(R.id.iv_popupBackgroud);
				SmartImageView btn_go = (SmartImageView) view.findViewById(R.id.btn_go);
				iv_popupBackgroud.setImageUrl(popupPictrue);
				// The notice text is converted from full-width to half-width characters before
				// display, unlike the text in layout 4.
				tv_content.setText(PopuWindowsAD.ToDBC(pupopReason));
				btn_go.setImageUrl(leftButton);
				iv_popupClose.setImageUrl(pictruerClose);
				iv_popupClose.setOnClickListener(this);
				btn_go.setOnClickListener(this);

			} else if (pupopFlag.equals("4")) {
				view = View.inflate(context, R.layout.pupopwindow_bigdata_dialog_1, null);
				SmartImageView iv_popupClose = (SmartImageView) view.findViewById(R.id.iv_popupClose);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				SmartImageView iv_popupBackgroud = (SmartImageView) view.findViewById(R.id.iv_popupBackgroud);
				SmartImageView btn_go = (SmartImageView) view.findViewById(R.id.btn_go);
				SmartImageView btn_more = (SmartImageView) view.findViewById(R.id.btn_more);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
				iv_popupClose.setImageUrl(pictruerClose);
				tv_title.setText(pupopTitle);
				tv_name.setText(pupopName);
				iv_popupBackgroud.setImageUrl(popupPictrue);
				btn_go.setImageUrl(leftButton);
				btn_more.setImageUrl(rightButton);
				tv_content.setText(pupopReason);
				btn_go.setOnClickListener(this);
				btn_more.setOnClickListener(this);
				iv_popupClose.setOnClickListener(this);
				// pupopColor "1" to "4" picks red, yellow, blue or green for the title, and any
				// other value, including "", gives black.
				if (pupopColor.equals("1")) {
					tv_title.setTextColor(Color.RED);
				} else if (pupopColor.equals("2")) {
					tv_title.setTextColor(Color.YELLOW);
				} else if (pupopColor.equals("3")) {
					tv_title.setTextColor(Color.BLUE);
				} else if (pupopColor.equals("4")) {
					tv_title.setTextColor(Color.GREEN);
				} else {
					tv_title.setTextColor(Color.BLACK);
				}

			}
			if (view != null) {
				initWindows(view);
			}

		}
	}
	/**
	 * 全角转换为半角
	 *
	 * @param input
	 * @return
	 */
	public static String ToDBC(String input) {
		// Maps the ideographic space U+3000 to an ASCII space and shifts each full-width form
		// U+FF01 to U+FF5E down by 65248 to U+0021 to U+007E, e.g. full-width A is 65313, and
		// 65313 - 65248 = 65, 'A'. Other characters are kept, and input must not be null.
		char[] c = input.toCharArray();
		for (int i = 0; i< c.length; i++) {
			if (c[i]== '\u3000') {
				c[i]= ' ';
			} else if (c[i]> '\uFF00'&& c[i]< '\uFF5F') {
				c[i]= (char) (c[i]- 65248);
			}
		}
		String returnString = new String(c);
		return returnString;
	}
	@Override
	public void onClick(View v) {
		// Every listener registered in initView is this object, so one switch on the view id
		// serves all layouts, and each branch relies on dialog having been set by initWindows.
		switch (v.getId()) {
			case R.id.iv_popupClose:
				dialog.dismiss();
				break;
			case R.id.rl_Layout:
				dialog.dismiss();
				Intent intent = new Intent(context, InfoViewActivity.class);
				intent.putExtra("url", leftUrl);
				context.startActivity(intent);

				break;
			case R.id.btn_go:
				dialog.dismiss();
				// leftUrl "1" only dismisses, "2", "3" and "4" post that same string on the
				// default EventBus, and any other non-empty value is passed to InfoViewActivity as
				// the "url" extra.
				if (leftUrl.equals("1")) {

				} else if (leftUrl.equals("2")) {
					EventBus.getDefault().post("2");

				} else if (leftUrl.equals("3")) {
					EventBus.getDefault().post("3");

				} else if (leftUrl.equals("4")) {
					EventBus.getDefault().post("4");

				} else if (leftUrl.equals("")) {
					dialog.dismiss();
				}else{
					Intent intentGo=new Intent(context, InfoViewActivity.class);
					intentGo.putExtra("url", leftUrl);
					context.startActivity(intentGo);
				}
				break;
			case R.id.btn_more:
				dialog.dismiss();
				// rightUrl "1" and "3" both post "3", "2" and "4" post themselves, "" does nothing
				// beyond the dismiss, and anything else is opened in InfoViewActivity.
				if (rightUrl.equals("1")) {
					EventBus.getDefault().post("3");

				} else if (rightUrl.equals("2")) {
					EventBus.getDefault().post("2");

				} else if (rightUrl.equals("3")) {
					EventBus.getDefault().post("3");

				} else if (rightUrl.equals("4")) {
					EventBus.getDefault().post("4");
				} else if (rightUrl.equals("")) {
				} else {
					Intent intentMore=new Intent(context, InfoViewActivity.class);
					intentMore.putExtra("url", rightUrl);
					context.startActivity(intentMore);
				}
				break;
		}
	}
	public void initWindows(View view){
		dialog = new Dialog(context, R.style.CustomDialog);
		DisplayMetrics dm = new DisplayMetrics();
		// 取得窗口属性
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;// 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		int densityDPI = dm.densityDpi;// 屏幕密度（每寸像素：120/160/240/320）
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;
		Log.i("DisplayMetrics", "xdpi=" + xdpi + "; ydpi="
				+ ydpi);
		Log.i("DisplayMetrics", "density=" + density
				+ "; densityDPI=" + densityDPI);
		int screenWidth = dm.widthPixels;// 屏幕宽（像素，如：480px）
		int heightPixels = dm.heightPixels;// 屏幕高（像素，如：800p）
		Log.i("DisplayMetrics", "screenWidth=" + screenWidth);
		// 设置窗口宽度为屏幕 的0.8
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		// The width is 80% of the screen width in pixels, e.g. a 1080 px screen gives (int)(1080 *
		// 0.8) = 864.
		lp.width = (int) (screenWidth * 0.8);
		// 设置窗口高度为包裹内容
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 将属性设置给窗体
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setAttributes(lp);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// setCancelable(false) below stops Back from cancelling the dialog, so this
				// listener is what closes it on Back, and returning false leaves the key event
				// unconsumed.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
				}
				return false;
			}
		});
		dialog.setContentView(view);

		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);// 点击外面不会消失掉窗口
		dialog.show();
		// This runs after show and sets both dimensions to fill the parent, so it replaces the 80%
		// width set through the attributes above.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
	}
}
