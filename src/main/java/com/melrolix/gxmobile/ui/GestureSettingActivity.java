/*
 * Lets a logged-in user turn the gesture lock on or off, choose whether the drawn track is shown,
 * change the pattern, or reset it by logging in again. The on/off state lives in the
 * "is_open_gesture" preference, while track visibility is read and written through DisplayPrefs
 * stealth mode. Turning the lock on only opens pattern creation; the preference becomes true in
 * onActivityResult once creation returns RESULT_OK, and on cancel or result code 2 the toggle is
 * reset from the preference. Changing the pattern takes two steps: a compare run first, then,
 * guarded by waitingForUnlock, a new creation run.
 */
package com.melrolix.gxmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.LockPatternHelper;
import com.melrolix.gxmobile.utils.PrefsStore;
import com.melrolix.gxmobile.utils.CalnenixTracker;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;
import group.pals.android.lib.ui.lockpattern.prefs.DisplayPrefs;

/**
 * 手势密码设置页面
 */
public class GestureSettingActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout headerLayout;
	private TextView headerTitle;
	private ImageView headerLeft;
	private ToggleButton openGestureToggle;
	private RelativeLayout editLayout;
	private RelativeLayout forgetLayout;
	private ToggleButton showLineToggle;
	private PrefsStore prefs;
	/**
	 * Intent extras naming the caller; on exit they decide whether RESULT_OK is returned.
	 */
	private String fromActivity;
	private String fromLockPatternBackground;
	/**
	 * Set only when the edit row launches the compare screen, and cleared when that compare
	 * returns RESULT_OK, so only that flow goes on to pattern creation.
	 */
	private boolean waitingForUnlock = false;//手势已开启，等待解锁验证修改密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = App.getPrefs();
		fromActivity=getIntent().getStringExtra("fromActivity");
		 fromLockPatternBackground=getIntent().getStringExtra("fromLockPatternbackground");
		setContentView(R.layout.activity_gesture_setting);
		initViews();
	}

	private void initViews() {
		headerLayout = (RelativeLayout) findViewById(R.id.header_title_layout);
		headerLeft = (ImageView) headerLayout.findViewById(R.id.header_left);
		headerLeft.setOnClickListener(this);
		headerTitle = (TextView) headerLayout.findViewById(R.id.header_title);
		headerTitle.setText("手势密码");

		openGestureToggle = (ToggleButton) findViewById(R.id.cb_gesture_open);
		// The initial state is set before the listener is attached, so it fires no callback.
		openGestureToggle.setChecked(App.getPrefs().getBoolean("is_open_gesture"));
		openGestureToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				CalnenixTracker.trackClickDetailed(GestureSettingActivity.this,"activities", "手势密码", "手势密码", "", "");
				// Acts only when the new state differs from the stored flag; the setChecked calls
				// that snap the toggle back to the stored value re-enter here and stop at this
				// check.
				if (isChecked != prefs.getBoolean("is_open_gesture")) {

					if (App.isLoggedIn()) {
						if (isChecked) {
							// Enabling requires auto-login in the session; the flag is not written
							// here but in onActivityResult after the pattern is created.
							if (UserSession.getInstance(GestureSettingActivity.this).isAutoLogin()) {
								LockPatternHelper.startLockPatternActivity(GestureSettingActivity.this, "");
							}else {
								openGestureToggle.setChecked(prefs.getBoolean("is_open_gesture"));
								Toast.makeText(GestureSettingActivity.this, "登录时勾选自动登录，才能设置手势密码哦！", Toast.LENGTH_SHORT).show();
							}
						}else {
							// Disabling takes effect at once: the flag is cleared and the saved
							// pattern removed.
							prefs.putBoolean("is_open_gesture", false);
							LockPatternHelper.clearLockPattern(GestureSettingActivity.this);
							Toast.makeText(GestureSettingActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
						}
					} else {
						openGestureToggle.setChecked(prefs.getBoolean("is_open_gesture"));
						Toast.makeText(GestureSettingActivity.this, "请登录后再修改", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		showLineToggle = (ToggleButton) findViewById(R.id.cb_gesture_showline);
		// The toggle shows the inverse of stealth mode: checked means the track is visible.
		showLineToggle.setChecked(!DisplayPrefs.isStealthMode(this));
		showLineToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CalnenixTracker.trackClickDetailed(GestureSettingActivity.this,"activities", "手势密码", "显示手势轨迹", "", "");
				// Writes only when the inverted state differs from the stored mode, e.g.
				// unchecking with stealth off gives true != false, so stealth is set to true.
				if (((!isChecked)) != DisplayPrefs.isStealthMode(GestureSettingActivity.this)) {
					Toast.makeText(GestureSettingActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
					DisplayPrefs.setStealthMode(GestureSettingActivity.this, !isChecked);
				}
			}
		});
		

		editLayout = (RelativeLayout) findViewById(R.id.layout_gesture_edit);
		editLayout.setOnClickListener(this);
		forgetLayout = (RelativeLayout) findViewById(R.id.layout_gesture_foget);
		forgetLayout.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		App.currentActivity=this;
		super.onResume();
	}

	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Only the first down event of a held back key is handled.
			if (event.getRepeatCount() == 0)
			{

				// When opened with the background extra the page just closes; otherwise a caller
				// that passed "fromLockPattern" gets RESULT_OK before finish.
				if(!TextUtils.isEmpty(fromLockPatternBackground)&&fromLockPatternBackground.equals("fromLockPatternbackground")){
					finish();
				}else{
					if(!TextUtils.isEmpty(fromActivity)&&fromActivity.equals("fromLockPattern")){
						setResult(RESULT_OK);
					}
					finish();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.header_left:
			// Same exit rule as the back key.
			if(!TextUtils.isEmpty(fromLockPatternBackground)&&fromLockPatternBackground.equals("fromLockPatternbackground")){
				finish();
			}else {
				if(!TextUtils.isEmpty(fromActivity)&&fromActivity.equals("fromLockPattern")){
					setResult(RESULT_OK);
				}
				finish();	
			}
			
			break;
		//修改手势密码
		case R.id.layout_gesture_edit:
			CalnenixTracker.trackClickDetailed(GestureSettingActivity.this,"activities", "手势密码", "修改手势密码", "", "");
			// Not logged in: the toggle is re-synced to the flag and nothing else happens.
			if (!App.isLoggedIn()) {
				openGestureToggle.setChecked(prefs
						.getBoolean("is_open_gesture"));
				Toast.makeText(GestureSettingActivity.this, "请登录后再修改",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Editing needs both the flag and a stored pattern.
			if (prefs.getBoolean("is_open_gesture")
					&& LockPatternHelper
							.isLockPatternSet(getApplicationContext())) {

				// The callback lives in a static field of LockPatternActivity and is replaced on
				// each click. gotoLogin() logs out and opens login with "fromLockPattern".
				// onKeyDownForBack() and gotoSetting() do nothing.
				LockPatternActivity.callBackInterface = new LockPatternActivity.CallBackInterface() {

					@Override
					public void onKeyDownForBack() {

					}

					@Override
					public void gotoLogin() {
				       UserSession.getInstance(GestureSettingActivity.this).clearSession();
					   Intent intent = new Intent(GestureSettingActivity.this,LoginActivity.class);
					   intent.putExtra("fromActivity","fromLockPattern");
					   startActivity(intent);
		               finish();
					}

					@Override
					public void gotoSetting() {

					}
				};
				// Opens the compare screen for the current account; waitingForUnlock then makes a
				// successful compare open pattern creation in onActivityResult.
				LockPatternHelper.startLockPatternActivityWithFlag(this,
						UserSession.getInstance(this).getAccount(), false);
				waitingForUnlock = true;
			} else {
				Toast.makeText(this, "请先启用手势密码", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		//忘记手势密码
		case R.id.layout_gesture_foget:
			CalnenixTracker.trackClickDetailed(GestureSettingActivity.this,"activities", "手势密码", "忘记手势密码", "", "");
			if (!App.isLoggedIn()) {
				openGestureToggle.setChecked(prefs
						.getBoolean("is_open_gesture"));
				Toast.makeText(GestureSettingActivity.this, "请登录后再修改",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The checks run in order so each missing precondition gets its own message.
			if (!prefs.getBoolean("is_open_gesture")) {
				Toast.makeText(this, "请先启用手势密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!LockPatternHelper.isLockPatternSet(getApplicationContext())){
				Toast.makeText(this, "请先设置手势密码", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Confirming clears the session, opens login with "GestureSettingActivity" as caller
			// and closes this page; the other dialog events do nothing.
			com.melrolix.gxmobile.view.CustomDialogManager.show(GestureSettingActivity.this, "忘记手势密码，需要重新登录", "", true,"取消返回", "重新登录", false,new com.melrolix.gxmobile.view.CustomDialogManager.CustomeDialogListener() {
				
				@Override
				public void onShow() {
					
				}
				
				@Override
				public void onClickOk() {
					UserSession.getInstance(GestureSettingActivity.this).clearSession();
					Intent intent = new Intent(GestureSettingActivity.this,LoginActivity.class);
					intent.putExtra("fromActivity","GestureSettingActivity");
					startActivity(intent);	
					finish();
				}
				
				@Override
				public void onClickCancel() {
					
				}
				
				@Override
				public void onCancel() {
					
				}
				
				@Override
				public void onBackKeyDown() {
					
				}
			});
		default:
			break;
		}

	}
	/**
	 * 手势密码设置成功回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i("GestureSettingActivity",  "从解锁界面返回  requestCode:" + requestCode + " resultCode: " + resultCode);
		
		// Creation success is the only place in this class where the flag becomes true.
		if (requestCode == LockPatternHelper.REQUEST_CREATE_PATTERN
				&& resultCode == RESULT_OK) {
			 App.getPrefs().putBoolean("is_open_gesture", true);
			 Toast.makeText(this, "手势密码设置成功!", Toast.LENGTH_SHORT).show();
		}else if (requestCode == LockPatternHelper.REQUEST_CREATE_PATTERN
				&& resultCode == RESULT_CANCELED) {
			openGestureToggle.setChecked(App.getPrefs().getBoolean("is_open_gesture"));
		}else if (requestCode == LockPatternHelper.REQUEST_CREATE_PATTERN
				&& resultCode == 2) {
			openGestureToggle.setChecked(App.getPrefs().getBoolean("is_open_gesture"));
		}
		
		// After a successful compare started from the edit row, creation is opened; its result
		// then goes through the first branch above.
		if (requestCode == LockPatternHelper.REQUEST_COMPARE_PATTERN && resultCode == RESULT_OK) {
			 if(waitingForUnlock){
				 waitingForUnlock = false;
				 LockPatternHelper.startLockPatternActivity(this, "");
			 }
			   
		}
	}
	
}
