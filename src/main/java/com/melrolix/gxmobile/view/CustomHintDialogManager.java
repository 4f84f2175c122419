/*
 * Shows a modal hint dialog inflated from custom_hint_dialog. Its title, message and button texts
 * are optional overrides, and taps and back presses go to CustomeDialogListener. Each show call
 * builds its own Dialog, and the anonymous handlers close over it and the listener. Tapping
 * outside does nothing, and back only cancels when the caller asks for it.
 */
package com.melrolix.gxmobile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

/**
 * 自定义dialog管理类
 * 
 */
@SuppressLint("NewApi")
public class CustomHintDialogManager {

	/**
	 * Expects non-null context and listener. Null or empty strings leave the layout's default text
	 * in place.
	 */
	public static void show(Activity context,String title,String message,boolean isOpenCancelButton,
			String cancelButtonText,String okButtonText,
			final boolean isCancleOnBackDown, final CustomeDialogListener listener){
		
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Density values are logged for diagnostics and do not affect sizing.
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		Log.i("DisplayMetrics", "xdpi=" + xdpi + "; ydpi="
				+ ydpi);
		Log.i("DisplayMetrics", "density=" + density
				+ "; densityDPI=" + densityDPI);
		
		int screenWidth = dm.widthPixels; //分辨率宽(像素)
		int heightPixels = dm.heightPixels; //分辨率高(像素)
		Log.i("DisplayMetrics", "screenWidth="+screenWidth);
		
		// A 60% width is applied before the content is set. The later setLayout widens it to 80%,
		// for example 720 to 576 and then 576 to 576... for a 720-pixel-wide screen, 432 and then
		// 576 pixels.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int)(screenWidth*0.6);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(R.layout.custom_hint_dialog, null);
		
		TextView titleView = (TextView)v.findViewById(R.id.custom_dialog_title_textview);
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		
		TextView messageView = (TextView)v.findViewById(R.id.custom_dialog_message_textview);
		if(!TextUtils.isEmpty(message)){
			messageView.setText(message);
		}
		
		Button okButton = (Button)v.findViewById(R.id.custom_dialog_ok_button);
		if(!TextUtils.isEmpty(okButtonText)){
			okButton.setText(okButtonText);
		}
		// Canceling before notifying means the cancel listener also fires, so the caller sees
		// onCancel together with onClickOk.
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				listener.onClickOk();
			}
		});
		
		Button cancelButton = (Button)v.findViewById(R.id.custom_dialog_cancel_button);
		// When Cancel is hidden with GONE, OK fills the row and takes the single-button
		// background. Otherwise it takes the right-side one.
		if(isOpenCancelButton){
			cancelButton.setVisibility(View.VISIBLE);
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_right_selector);
			if(!TextUtils.isEmpty(cancelButtonText)){
				cancelButton.setText(cancelButtonText);
			}
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
					listener.onClickCancel();
				}
			});
		}else{
			cancelButton.setVisibility(View.GONE);
			okButton.setBackgroundResource(R.drawable.custom_dialog_button_single_selector);
		}
		
		dialog.setContentView(v);
		// Not cancelable and not closable by touching outside, so every close path goes through
		// cancel() in a handler below.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				listener.onShow();
			}
		});
		
		// Shared by the OK, Cancel and back-key cancel paths.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the back key-down event with repeat count zero acts. The key is consumed
				// even when isCancleOnBackDown is false, so the dialog then stays open.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getRepeatCount() == 0){
					if(isCancleOnBackDown){
						dialog.cancel();
					}
					listener.onBackKeyDown();
					return true;
				}
				return false;
			}
		});
		dialog.show();
		
		// Runs after show, so this 80%-of-width layout overrides the 60% set earlier.
		dialog.getWindow().setLayout((int)(screenWidth*0.8), WindowManager.LayoutParams.WRAP_CONTENT);
	
	}
	
	/**
	 * All five methods are required. onCancel arrives alongside any button or back cancel.
	 */
	public interface CustomeDialogListener{
		public void onShow();
		public void onCancel();
		public void onClickOk();
		public void onClickCancel();
		public void onBackKeyDown();
	}
}
