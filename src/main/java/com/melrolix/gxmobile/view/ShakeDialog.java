/*
 * Builds and shows, in one static call, the result dialog for a shake: a win or fail layout, an
 * optional advertisement link, and two image buttons whose pictures come from a cached style. The
 * caller's ShakeDialogListener is told when the dialog shows, when a close path runs, and when the
 * win button asks to tell friends. Each click also records a tracking event. The dialog cannot be
 * cancelled by the back key or an outside touch, so only the buttons close it.
 */
package com.melrolix.gxmobile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.entity.SettingsInfo;
import com.melrolix.gxmobile.ui.InfoViewActivity;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.CalnenixTracker;

@SuppressLint("NewApi")
public class ShakeDialog {
	public static void showShakeDialog(final Activity activity, boolean isWin, String info,String pic, String tipsStr,String adStr,String adTip, final String adPage,
			final ShakeDialogListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		int width = 0;
		// Sizes the window to 80% of the screen width, e.g. 720 px gives 576 px, with wrapped
		// height.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (width * 0.8);
		lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);

		// The fail layout is the default and a win replaces it; the lookups below run on whichever
		// layout was kept, so both layouts must hold those ids.
		View layout = activity.getLayoutInflater().inflate(R.layout.shake_fail_dialog, null );
		if (isWin) {
			layout = activity.getLayoutInflater().inflate(R.layout.shake_win_dialog, null);
			TextView infoTv = ( TextView ) layout.findViewById( R.id.custom_dialog_title_textview );
			// 图片
			SmartImageView shake_win_pic = ( SmartImageView ) layout.findViewById( R.id.iv_center_win );
			// Falls back to the default drawable if the picture cannot be loaded.
			shake_win_pic.setImageUrl(pic, Integer.valueOf(R.drawable.icon_default_middle));
			// An empty info keeps the title text from the layout.
			if (!TextUtils.isEmpty(info)) {
				infoTv.setText(info);
			}
		}
		final SmartImageView tellButton_win = ( SmartImageView ) layout.findViewById( R.id.custom_dialog_ok_button );
		final SmartImageView tellButton_fail = ( SmartImageView ) layout.findViewById( R.id.iv_shake_bg);
		TextView tellMsgTv = ( TextView ) layout.findViewById( R.id.custom_dialog_toast_textview );
		// Image URLs for the two buttons come from the cached JSON stored under the login state
		// and this key; when parsing yields null, the buttons keep their layout images.
		SettingsInfo activityStyle = ResponseParser.parseActivityStyle(CacheDao
				.getInstance().getJsonContent(App.getLoginState(),
						"chach_type_shake"));
		final RelativeLayout adLy = (RelativeLayout) layout
				.findViewById(R.id.custom_dialog_ad_layout);
		Button adButton = ( Button ) layout.findViewById( R.id.custom_dialog_ad_button );
		ImageView mImageView = (ImageView) layout.findViewById(R.id.iv_shake_gestrue);
		// The ad row appears only when both a label and a target page are given; otherwise it and
		// the gesture image are hidden.
		if (!TextUtils.isEmpty( adTip ) && !TextUtils.isEmpty( adPage )) {
			adButton.setText( adTip );
			adLy.setVisibility( View.VISIBLE );
			mImageView.setVisibility(View.VISIBLE);
			// Pulses the gesture image from 1.4x to 0.9x about its centre every 500 ms; a repeat
			// count of -1 repeats it without end.
			ScaleAnimation animation = new ScaleAnimation(1.4f, 0.9f, 1.4f,  
			            0.9f, Animation.RELATIVE_TO_SELF, 0.5f,  
			            Animation.RELATIVE_TO_SELF, 0.5f);  
			    animation.setDuration(500);  
			    animation.setRepeatCount(-1);  
			    mImageView.setAnimation(animation);  
			    animation.startNow();  
			adButton.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					// Closes the dialog, then opens the ad page in InfoViewActivity under the
					// extra key url.
					listener.onClose();
					dialog.dismiss();
					Intent intent = new Intent( activity, InfoViewActivity.class );
					intent.putExtra( "url" , adPage );
					activity.startActivity(intent);
					CalnenixTracker.trackClickDetailed(activity, "activities", "摇一摇", adTip, "", "");
				}
			} );
		} else {
			adLy.setVisibility( View.GONE );
			mImageView.setVisibility(View.GONE);
		}
		if (activityStyle!=null) {
			if (isWin) {
				tellButton_win.setImageUrl(activityStyle.getVersionName());
				tellButton_fail.setImageUrl(activityStyle.getLastSyncTime());
			} else {
				tellButton_win.setImageUrl(activityStyle.getCacheSize());
				tellButton_fail.setImageUrl(activityStyle.getTheme());
			} 
		}
		//点击空白处关闭
		tellButton_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClose();
				dialog.dismiss();
				CalnenixTracker.trackClickDetailed(activity, "activities", "摇一摇", "关闭","","");
			}
		});
		if (!TextUtils.isEmpty( tipsStr )) {
			tellMsgTv.setText( tipsStr );
		}

		tellButton_win.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// Dismisses, then calls onClose before onTellFriends.
				dialog.dismiss();
				listener.onClose();
				listener.onTellFriends();
				CalnenixTracker.trackClickDetailed(activity, "activities", "摇一摇", "告诉死党","","");
			}
		} );

		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnShowListener( new DialogInterface.OnShowListener() {
			@Override
			public void onShow( DialogInterface dialog ) {
				listener.onShow();
			}
		} );
		dialog.setOnKeyListener(new Dialog.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Consumes the first back press; repeats and other keys fall through, and because
				// the dialog is not cancelable, back still does not close it.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getRepeatCount() == 0) {

						return true;
					}
				}
				return false;
			}
		});
		dialog.show();
		// Reapplies the 80% width after show(), using the width measured above.
		dialog.getWindow().setLayout((int) (width*0.8), android.view.WindowManager.LayoutParams.WRAP_CONTENT);
	}


	/**
	 * onShow fires each time the dialog becomes visible.
	 */
	public interface ShakeDialogListener {
		void onClose();

		void onTellFriends();

		void onShow();
	}
}
