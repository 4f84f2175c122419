/*
 * Shows a payment web page under a custom header bar with a left back button, a centred title and
 * a right close button, followed by an 8dp divider and a PayWebView that fills the rest. onCreate
 * reads the page URL and a return-result flag from the launch intent, sets the shared
 * PayWebView.url, builds the header, then creates the web view and appends it. When the flag is
 * set, the close button and a back press with no web history both return RESULT_OK with the
 * returncode and returninfo values taken from the launch intent. onDestroy detaches and destroys
 * the web view.
 */
package com.zentezo.paygateway.cmpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.paygateway.permission.PermissionHelper;
import com.zentezo.paygateway.session.PaySession;
import com.zentezo.paygateway.text.AlipayResult;
import com.zentezo.paygateway.ui.ViewFactory;
import com.zentezo.paygateway.util.Logger2;
import com.zentezo.paygateway.web.JsBridge;
import com.zentezo.paygateway.web.PayWebView;

public class CmpayH5Activity extends android.app.Activity {
	/**
	 * ARGB colours for the header background and the divider bar; they are read only when
	 * buildLayout runs inside onCreate, so later changes do not restyle the views.
	 */
	public int headerColor = 0xff0085CF;
	private String logoUrl = "";
	private String leftText = "";
	private String rightText = "";
	public String backgroundUrl = "";
	private String titleText = "";
	public int dividerColor = 0xfff6f6f6;
	public LinearLayout rootLayout;
	private PayWebView webView;
	/**
	 * Set from the intent in onCreate; when false, returnCode and returnInfo stay null and no
	 * result is set on finish.
	 */
	private boolean returnResult;
	private String returnCode;
	private String returnInfo;
	/**
	 * JavaScript name under which the JsBridge is exposed to the page.
	 */
	private String jsInterfaceName = "aspireweb";

	/**
	 * Creates rootLayout and fills it with the header and divider only; onCreate must call this
	 * before adding the web view, because rootLayout does not exist until here.
	 */
	private void buildLayout(Context context) {
		// 建立布局
		rootLayout = ViewFactory.createVerticalLayout(context);
		rootLayout.setBackgroundDrawable(ViewFactory.createBackground(context, backgroundUrl,
				(float) ViewFactory.dipToPx(context, 2.0F), (float) ViewFactory.dipToPx(context, 2.0F)));
		rootLayout.setPadding(0, 0, 0, 0);

		// //////////////头条布局开始，含头条左侧按钮、头条标题、头条右侧按钮，高42
		RelativeLayout headerLayout = ViewFactory.createRelativeLayout(context, -1,
				ViewFactory.dipToPx(context, 42));
		headerLayout.setBackgroundColor(headerColor);
		headerLayout.setPadding(0, ViewFactory.dipToPx(context, 5), ViewFactory.dipToPx(context, 15),
				ViewFactory.dipToPx(context, 5));

		// //////////////头条左侧按钮布局开始
		LinearLayout lBtnLayout = ViewFactory.createLinearLayout(context, 0, -2, -2);
		lBtnLayout.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams lBtnLayoutLine = new RelativeLayout.LayoutParams(-2, -2);
		// The fixed 90dp width replaces the WRAP_CONTENT (-2) given to the constructor; -1 in
		// addRule is RelativeLayout.TRUE.
		lBtnLayoutLine.width = ViewFactory.dipToPx(context, 90);
		lBtnLayoutLine.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		lBtnLayoutLine.addRule(RelativeLayout.CENTER_VERTICAL, -1);

		// 图标和文字
		ImageView iconImage = ViewFactory.createImageView(context,
				ViewFactory.createBackground(context, logoUrl, ViewFactory.dipToPx(context, 0.5F),
						ViewFactory.dipToPx(context, 0.5F)), null);
		iconImage.setPadding(ViewFactory.dipToPx(context, 1), ViewFactory.dipToPx(context, 4),
				ViewFactory.dipToPx(context, 1), ViewFactory.dipToPx(context, 4));
		TextView txtM = ViewFactory.createTextView(context, leftText, 17, -1);
		txtM.setPadding(0, 0, 0, 0);

		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(-2, -2);
		lParams.width = -2;
		// Gravity 16 is Gravity.CENTER_VERTICAL, so the icon and the text line up vertically.
		lParams.gravity = 16;
		lBtnLayout.addView(iconImage, lParams);
		lBtnLayout.addView(txtM, lParams);
		// 点击事件，回退一页
		lBtnLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Goes through onBackPressed so this button also steps back in web history before
				// it closes the screen.
				CmpayH5Activity.this.onBackPressed();
			}
		});

		headerLayout.addView(lBtnLayout, lBtnLayoutLine);
		// //////////////头条左侧按钮布局结束

		// //////////////头条文字标题
		TextView txtView = ViewFactory.createTextView(context, titleText, 17, -1);
		// Gravity 17 is Gravity.CENTER, and rule 13 is CENTER_IN_PARENT, which centres the title
		// across the full-width header.
		txtView.setGravity(17);
		RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(-1, -2);
		rel.addRule(13);
		headerLayout.addView(txtView, rel);
		// //////////////头条文字标题

		// //////////////头条右侧按钮布局开始
		LinearLayout rBtnLayout = ViewFactory.createLinearLayout(context, 0, -2, -2);
		rBtnLayout.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rBtnLayoutLine = new RelativeLayout.LayoutParams(-2, -2);
		rBtnLayoutLine.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		rBtnLayoutLine.addRule(RelativeLayout.CENTER_VERTICAL, -1);

		TextView txtH = ViewFactory.createTextView(context, rightText, 17, -1);
		txtH.setPadding(ViewFactory.dipToPx(context, 2), 0, ViewFactory.dipToPx(context, 2), 0);

		rBtnLayout.addView(txtH);

		// 点击事件，关闭当前Activity
		rBtnLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Unlike back, this closes at once whatever the web history holds; -1 is
				// Activity.RESULT_OK.
				if (returnResult) {
					Intent data = new Intent();
					data.putExtra("returncode", returnCode);
					data.putExtra("returninfo", returnInfo);
					setResult(-1, data);
				}

				finish();
			}
		});

		headerLayout.addView(rBtnLayout, rBtnLayoutLine);
		// //////////////头条右侧按钮布局结束
		// //////////////头条布局结束

		rootLayout.addView(headerLayout);

		// 头条布局下方细分割条
		LinearLayout splitLine = ViewFactory.createBar(context,
				ViewFactory.dipToPx(context, 8), dividerColor);
		rootLayout.addView(splitLine);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		requestWindowFeature(1);
		// The launch intent must carry extras, because these reads sit outside the try block
		// below.
		Bundle extras = getIntent().getExtras();
		String url = extras.getString("url");
		this.returnResult = extras.getBoolean(PermissionHelper.decodeString(""));
		if (TextUtils.isEmpty(url)) {
			url = AlipayResult.unmaskString("");
		}
		try {
			// Assigned before the PayWebView is constructed; being static, it is shared by every
			// PayWebView instance.
			PayWebView.url = url;
			buildLayout(this);

			webView = new PayWebView(this);
			String sellerId = PaySession.getInstance().getSellerId();
			if (this.returnResult) {
				this.returnCode = extras.getString("returncode");
				this.returnInfo = extras.getString("returninfo");

				// The bridge is added only when the flag is set and the seller id is present and
				// not "CMPAY"; it gets the same code and info that are returned on finish.
				if ((sellerId != null) && (!sellerId.equals("CMPAY"))) {
					JsBridge inter = new JsBridge(this, webView, this.returnCode, this.returnInfo);
					webView.addJavascriptInterface(inter, this.jsInterfaceName);
				}
			}

			// Added last, so in the vertical layout the page sits below the header and divider.
			rootLayout.addView(webView);

			setContentView(rootLayout);

		} catch (Exception e) {
			// Any setup failure closes the screen without calling setResult, so the caller
			// receives the default RESULT_CANCELED.
			finish();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onBackPressed() {
		Logger2.info("CmpayH5Activity", AlipayResult.unmaskString(""));
		// Relies on webView having been created in onCreate.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			if (this.returnResult) {
				Intent data = new Intent();
				data.putExtra("returncode", this.returnCode);
				data.putExtra("returninfo", this.returnInfo);
				setResult(-1, data);
			}

			finish();
		}
	}

	protected void onDestroy() {
		super.onDestroy();

		// The null check covers onCreate failing before the web view was built; a non-null webView
		// means buildLayout already ran, so rootLayout exists.
		if (webView != null) {
			rootLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
