/*
 * Builds and shows a modal confirmation dialog from the custom_dialog layout, sized relative to
 * the screen width, and reports every user action through CustomeDialogListener. Each call to show
 * creates a fresh Dialog; the anonymous listeners capture that dialog and the caller's listener,
 * so no state is shared between calls. Touch-outside and default back handling are turned off, so
 * only the buttons and the key listener close it.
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
public class CustomDialogManager {

	/**
	 * Empty or null texts keep whatever the layout defines. The listener is called without a null
	 * check, so a null listener throws on the first callback.
	 */
	@SuppressWarnings("deprecation")
	public static void show(Activity context,String title,String message,boolean isOpenCancelButton,
			String cancelButtonText,String okButtonText,
			final boolean isCancleOnBackDown, final CustomeDialogListener listener){
		
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// These metrics are only logged; only widthPixels feeds the sizing below.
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
		
		// The window starts at 60% of the screen width, but the setLayout call after show resizes
		// it to 80%. On a 1080-pixel-wide screen that is 648 and then 864 pixels.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int)(screenWidth*0.6);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setAttributes(lp);
		View v = context.getLayoutInflater().inflate(R.layout.custom_dialog, null);
		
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
		// dialog.cancel() also triggers the cancel listener below, so an OK tap reports onCancel
		// as well as onClickOk.
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
				listener.onClickOk();
			}
		});
		
		Button cancelButton = (Button)v.findViewById(R.id.custom_dialog_cancel_button);
		// The OK button's background depends on the layout: a right-hand selector when it sits
		// beside Cancel, or a single selector when it stands alone.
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
		// With cancelable false, the platform's own back handling does not cancel. Closing rests
		// on the buttons and on the key listener.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				listener.onShow();
			}
		});
		
		// Runs for every cancel() path here: OK, Cancel, and back when isCancleOnBackDown is true.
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
				// Only the first key-down of a back press counts and is consumed; the
				// dialog cancels only when isCancleOnBackDown, but onBackKeyDown fires either way.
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
		
		// The window must exist and be shown before this resize to 80% of the screen width takes
		// effect over the earlier attributes.
		dialog.getWindow().setLayout((int)(screenWidth*0.8), WindowManager.LayoutParams.WRAP_CONTENT);
	
	}
	
	/**
	 * Callers must implement all five callbacks. onCancel accompanies each button tap and each
	 * back cancel.
	 */
	public interface CustomeDialogListener{
		public void onShow();
		public void onCancel();
		public void onClickOk();
		public void onClickCancel();
		public void onBackKeyDown();
	}
}
