/*
 * A ProgressDialog that replaces its content with the custome_progressdialog layout and shows the
 * message in its own TextView. setMessage stores the text so that onCreate, which runs on first
 * show, can apply it, and it updates the view directly once the view exists.
 */
package com.melrolix.gxmobile.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melrolix.gxmobile.ui.R;

public class CustomePorgressDialog extends ProgressDialog {
	private TextView messageTextView;
	/**
	 * Empty until setMessage is called. An empty or null value makes onCreate fall back to the
	 * built-in loading text.
	 */
	String message = "";
	public CustomePorgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CustomePorgressDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custome_progressdialog);
		messageTextView = (TextView)findViewById(R.id.custom_pd_message_textview);
		if(!TextUtils.isEmpty(message)){
			messageTextView.setText(message);
		}else{
			messageTextView.setText("努力加载中...");
		}
	}
	
	
	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		// Stored as a String so that a message set before the view exists is applied later in
		// onCreate.
		this.message = message != null ? message.toString() : null;
		// The view is null before onCreate, so here the text is only recorded.
		if(messageTextView != null){
			messageTextView.setText(message);
		}
	}
}
