/*
 * Builds and shows, in one static call, a dialog with a title, a code image loaded from a URL, a
 * text input, an error line and cancel/OK buttons. OK always reports onConfirm first. If the
 * trimmed input equals the expected code, ignoring case, the dialog closes and onVerified follows;
 * otherwise the input is cleared and an error is shown. Cancel and back each close the dialog and
 * report their own callback, and touches outside the dialog do not close it.
 */
package com.melrolix.gxmobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.ui.R;

/**
 * The picture check a shake activity may ask for before its draws: it shows the activity's code
 * picture; the player types the code it shows, which must match the activity's code (case
 * ignored). Cancel or back leaves the check unpassed.
 */
public class ShakeCodeDialog {

	public static void showCodeDialog(final Activity activity, String title, String imgUrl, String actNo,
			final String code, final ShakeCodeListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				activity.getResources().getDisplayMetrics());

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		// An empty or null title falls back to the default prompt.
		titleView.setText(TextUtils.isEmpty(title) ? "请输入图中的验证码" : title);
		layout.addView(titleView);

		SmartImageView codeImage = new SmartImageView(activity);
		codeImage.setImageUrl(imgUrl, Integer.valueOf(R.drawable.icon_default));
		// The image height is four times the 16 dp padding, that is 64 dp.
		layout.addView(codeImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 4));

		final EditText input = new EditText(activity);
		input.setSingleLine(true);
		input.setHint("验证码");
		layout.addView(input);

		final TextView errorView = new TextView(activity);
		errorView.setTextColor(Color.RED);
		errorView.setVisibility(View.GONE);
		layout.addView(errorView);

		LinearLayout buttons = new LinearLayout(activity);
		Button cancelButton = new Button(activity);
		cancelButton.setText("取消");
		Button okButton = new Button(activity);
		okButton.setText("确定");
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm();
				// An empty or null expected code never matches, so the dialog stays open. For
				// example, code "aB3d" matches the input " ab3D ".
				if (!TextUtils.isEmpty(code) && code.equalsIgnoreCase(input.getText().toString().trim())) {
					dialog.dismiss();
					listener.onVerified();
				} else {
					// On a miss the input is cleared and the error line is made visible; it stays
					// visible on later tries until the dialog closes.
					input.setText("");
					errorView.setText("验证码错误，请重新输入");
					errorView.setVisibility(View.VISIBLE);
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancelClicked();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// Both key down and key up of back are consumed, so the dialog's own back handling
				// does not run. dismiss, unlike cancel, does not fire the cancel listener.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					dialog.dismiss();
					listener.onBackPressed();
					return true;
				}
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				listener.onShown();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onCancelled();
			}
		});
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		dialog.show();
	}

	public interface ShakeCodeListener {
		/** The OK button was tapped (before the code is checked). */
		void onConfirm();

		void onCancelClicked();

		/** The typed code matched. */
		void onVerified();

		void onBackPressed();

		void onShown();

		void onCancelled();
	}
}
