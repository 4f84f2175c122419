/*
 * Lets the user switch message notifications on or off, backed by the "isreceive_notify" boolean
 * in the app's PrefsStore. The toggle starts from the stored value, and each change is written
 * back, tracked and followed by a toast. The header back image closes the page.
 */
package com.melrolix.gxmobile.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.PrefsStore;
import com.melrolix.gxmobile.utils.CalnenixTracker;

public class NoticeSettingActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout headerLayout;
    private TextView titleView;
    private ImageView backButton;
    private ToggleButton toggleButton;
    
    private PrefsStore preferences;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_setting);
		// The preferences must be fetched before initViews, which reads them right away to set the
		// toggle.
		preferences = App.getPrefs();
		initViews();
	}
	
	@SuppressWarnings("ConstantConditions")
    private void initViews(){
		headerLayout= (RelativeLayout) findViewById(R.id.header_title_layout);
		// The back and title views are looked up inside the header layout rather than the whole
		// window.
		backButton = (ImageView) headerLayout.findViewById(R.id.header_left);
		backButton.setOnClickListener(this);
		titleView = (TextView) headerLayout.findViewById(R.id.header_title);
		titleView.setText("消息中心设置");
		
		toggleButton = (ToggleButton) findViewById(R.id.tb_notice_open);
		// The initial state is set before the listener is attached, so opening the page does not
		// save, track or toast.
		toggleButton.setChecked(preferences.getBoolean("isreceive_notify"));
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("isChecked", "isChecked:" + isChecked);
				CalnenixTracker.trackClickDetailed(NoticeSettingActivity.this, "activities", "", "开启/关闭消息通知", "", "");
			
				preferences.putBoolean("isreceive_notify",isChecked);
				
				Toast.makeText(NoticeSettingActivity.this, "", Toast.LENGTH_LONG).show();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Each return to the foreground records this screen as App.currentActivity.
		App.currentActivity=this;
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the back image is handled; any other id is ignored.
		switch (v.getId()) {
        case R.id.header_left:
            finish();
            break;
		}
	}

}
