/*
 * Shows a confirmation built from the dialog_sms layout, with a message, confirm and cancel labels
 * given at construction, and a close icon. The constructor only stores the strings. onCreate
 * inflates the layout and fills it in. Every tap on the three controls is forwarded to the
 * ConfirmListener passed to setListener, so that listener must be set before the user can tap.
 */
package com.melrolix.gxmobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

/**
 * 
 * 确认弹出框：内容、确定、取消和关闭按钮
 * 
 * 
 */
public class ConfirmDialog extends Dialog {


	private Context context;
	private String content;
	private String cancelText;
	private String sureText;
	/**
	 * Receives the click callbacks; it is read on each click, so a new one can be set while the
	 * dialog is open.
	 */
	private ConfirmListener listener;

	public ConfirmDialog(Context context, String content, String sureText,
			String cancelText) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.sureText = sureText;
		this.cancelText = cancelText;
		this.content = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_sms,
				null);
		setContentView(view);
		TextView sure = (TextView) view.findViewById(R.id.btn_sure);
		TextView cancel = (TextView) view.findViewById(R.id.btn_cancle);
		ImageView closeWindow = (ImageView) view.findViewById(R.id.close_dialog);
		TextView dialogContent =(TextView) view.findViewById(R.id.dialog_content);
		dialogContent.setText(content);
		sure.setText(sureText);
		cancel.setText(cancelText);
		sure.setOnClickListener(new ButtonClickListener());
		cancel.setOnClickListener(new ButtonClickListener());
		closeWindow.setOnClickListener(new ButtonClickListener());
		// Widens the window to 80% of the display width, e.g. 1080 px gives 864 px; the height is
		// left unchanged.
		Window window = getWindow();
 		WindowManager.LayoutParams wl = window.getAttributes();
 		int width = context.getResources().getDisplayMetrics().widthPixels;
 		wl.width = (int) (width * 0.8);
 		window.setAttributes(wl);
	}

	private class ButtonClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Routes by view id, so one listener class serves all three controls; any other id is
			// ignored.
			switch (v.getId()) {
			case R.id.close_dialog:
				listener.onCloseClicked();
				break;
			case R.id.btn_sure:
				listener.onSure();
				break;
			case R.id.btn_cancle:
				listener.onCancel();
				break;
			default:
				break;
			}
		}
	}
	
	public interface ConfirmListener {
		public void onSure();

		public void onCancel();
		
		public void onCloseClicked();
	}

	public void setListener(ConfirmListener listener) {
		this.listener = listener;
	}
}
