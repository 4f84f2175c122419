/*
 * Shows the result of a shake as a modal dialog. It uses the fail layout, or the win layout with a
 * title and a remote image. An optional ad row opens InfoViewActivity, and OK, background taps and
 * ad taps each close the dialog. The back key is swallowed entirely. Each call makes its own
 * Dialog, which the click handlers capture together with the context and listener.
 */
package com.melrolix.gxmobile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.ui.InfoViewActivity;
import com.melrolix.gxmobile.ui.R;

/**
 * 自定义dialog管理类
 * 
 */
@SuppressLint("NewApi")
public class ShakeResultDialogManager {
	
	/**
	 * Both layouts must contain the background image, toast text, ad row, ad button, gesture image
	 * and OK button, because these are looked up after the layout choice. The listener is never
	 * null-checked.
	 */
	public static void show(final Activity context, boolean result, String title, String imgUrl, String toastText, String okButtonText, 
			String adName, final String adUrl, final CustomeDialogListener listener) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density;
		int densityDPI = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		Log.i("DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
		Log.i("DisplayMetrics", "density=" + density + "; densityDPI=" + densityDPI);

		int screenWidth = dm.widthPixels; // 分辨率宽(像素)
		int heightPixels = dm.heightPixels; // 分辨率高(像素)
		Log.i("DisplayMetrics", "screenWidth=" + screenWidth);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Set to 80% here and again after show, so the width stays at 80% of the screen, for
		// example 864 pixels on a 1080-pixel-wide screen.
		lp.width = (int) (screenWidth * 0.8);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setAttributes(lp);
		View v;
		
		// The fail layout is inflated first and then replaced when result is true. Only the win
		// layout gets the title and image.
		v = context.getLayoutInflater().inflate(R.layout.shake_fail_dialog, null);
		
		if(result){
			
			v = context.getLayoutInflater().inflate(R.layout.shake_win_dialog, null);

			TextView titleView = (TextView) v.findViewById(R.id.custom_dialog_title_textview);
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
			
			SmartImageView iv_center_win = (SmartImageView) v.findViewById(R.id.iv_center_win);
			// Loads the image from imgUrl, with icon_default_middle as the fallback drawable.
			iv_center_win.setImageUrl(imgUrl, R.drawable.icon_default_middle);
		}
		
		ImageView iv_shake_bg = (ImageView) v.findViewById(R.id.iv_shake_bg);
		// A background tap reports onClose only, not onClickOk.
		iv_shake_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClose();
				dialog.dismiss();
			}
		});

		TextView toastView = (TextView) v.findViewById(R.id.custom_dialog_toast_textview);
		if (!TextUtils.isEmpty(toastText)) {
			toastView.setText(toastText);
		}
		
		final RelativeLayout custom_dialog_ad_layout = (RelativeLayout) v.findViewById(R.id.custom_dialog_ad_layout);
		Button adButton = (Button) v.findViewById(R.id.custom_dialog_ad_button);
		
		final ImageView iv_shake_gestrue = (ImageView) v.findViewById(R.id.iv_shake_gestrue);
		
		// The ad row appears only when both the name and the URL are non-empty. Otherwise the row
		// and the gesture hint are removed with GONE.
		if (!TextUtils.isEmpty(adName) && !TextUtils.isEmpty(adUrl)) {
			adButton.setText(adName);
			custom_dialog_ad_layout.setVisibility(View.VISIBLE);
			iv_shake_gestrue.setVisibility(View.VISIBLE);
			
			// Pulses the gesture hint about its centre from 140% down to 90% every 500 ms, without
			// end.
			ScaleAnimation animation = new ScaleAnimation(1.4f, 0.9f, 1.4f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
			animation.setDuration(500);//设置动画持续时间  
			animation.setRepeatCount(Animation.INFINITE);  
			iv_shake_gestrue.setAnimation(animation);
			animation.startNow();
			
			// Dismisses the dialog and opens the ad URL under the "url" extra, without any
			// listener callback.
			adButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					Intent intent = new Intent(context, InfoViewActivity.class);
					intent.putExtra("url", adUrl);
					context.startActivity(intent);
				}
			});
			
		}else{
			custom_dialog_ad_layout.setVisibility(View.GONE);
			iv_shake_gestrue.setVisibility(View.GONE);
		}

		Button okButton = (Button) v.findViewById(R.id.custom_dialog_ok_button);
		if (!TextUtils.isEmpty(okButtonText)) {
			okButton.setText(okButtonText);
		}
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismiss rather than cancel, so no cancel callback exists. The caller receives
				// onClose and then onClickOk.
				dialog.dismiss();
				listener.onClose();
				listener.onClickOk();
			}
		});

		dialog.setContentView(v);
		// No cancel listener is registered. Combined with the key handler, the dialog closes only
		// through OK, the background image or the ad button.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				listener.onShow();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// There is no action check, so both the down and up events of a first back press
				// are consumed and back never closes the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		dialog.show();

		dialog.getWindow().setLayout((int) (screenWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * onClose is reported by OK and background taps. onClickOk is reported only by OK.
	 */
	public interface CustomeDialogListener {
		public void onShow();

		public void onClose();

		public void onClickOk();
	}
}
