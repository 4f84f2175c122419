/*
 * Runs a shake-to-win lottery screen. Accelerometer readings above a threshold trigger a
 * vibration, an optional sound and a delayed draw request to the portal service, and the reply
 * appears in a win or lose dialog. On creation it fetches the activity rules (request 1306, whose
 * reply is cached and later restyles the screen) and the prize status (request 1304). The prize
 * status supplies remaining chances, a rotating winners list, a my-prizes link and pushed ads that
 * are synced into ShakeAdDao. The canShake flag gates every draw: it stays false until 1304
 * answers and is cleared on each accepted shake until the draw reply or its dialog closes. One
 * Handler runs the winners ticker (what 1), the draw request (2) and sound playback (11) on the
 * main thread, while the sensor is bound only from onStart to onStop and the SoundPool exists only
 * from onResume to onPause.
 */
package com.melrolix.gxmobile.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.R;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.network.ApiClient.ClientCallback;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.dao.CacheDao;
import com.melrolix.gxmobile.dao.ShakeAdDao;
import com.melrolix.gxmobile.entity.ProductInfo;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.entity.SettingsInfo;
import com.melrolix.gxmobile.download.ShakeAdDownloader;
import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.DateUtils;
import com.melrolix.gxmobile.utils.NetworkUtils;
import com.melrolix.gxmobile.utils.ResponseParser;
import com.melrolix.gxmobile.utils.TextSpanHelper;
import com.melrolix.gxmobile.utils.FileUtils;
import com.melrolix.gxmobile.utils.ShareTemplateLoader;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.view.AutoTextView;
import com.melrolix.gxmobile.view.CustomePorgressDialog;
import com.melrolix.gxmobile.view.ShakeCodeDialog;
import com.melrolix.gxmobile.view.ShakeDialog;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeActivity extends BaseActivity implements SensorEventListener,
		OnLoadCompleteListener {

	/**
	 * Gate for starting a draw: false until the prize status request answers, reset to false on
	 * each accepted shake, and set true again when a draw ends or its dialog closes, so one shake
	 * yields one request.
	 */
	private boolean canShake;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	/**
	 * Remaining draw chances, taken from the 1304 reply and refreshed from each 1305 reply; at 0 a
	 * shake only shows toastMessage.
	 */
	private int leavings;
	private SoundPool soundPool;
	/**
	 * Sounds loaded on demand: index 0 on a shake, 1 on a winning result, 2 on a losing or any
	 * other result.
	 */
	private int[] soundResIds = { R.raw.shake, R.raw.success, R.raw.loose };
	private RotateAnimation rotateAnimation;
	private RelativeLayout titleLayout;
	private ImageView headerRightIcon;
	private ImageView headerLeftIcon;
	private TextView titleText;
	private TextView rulesTitleText;
	private SmartImageView backgroundImage;
	private SmartImageView ruleBackgroundImage;
	private CustomePorgressDialog loadingDialog;
	private SmartImageView goImage;
	private SmartImageView myPrizeImage;
	private TextView chanceLeftText;
	private ImageView rulesLineIcon;
	private ImageView homeLineIcon;
	private LinearLayout rulesLayout;
	private LinearLayout homeLayout;
	private RelativeLayout rulesContentLayout;
	private RelativeLayout homeContentLayout;
	private TextView rulesContentText;
	private TextView homeTitleText;
	private ClickListener clickListener;
	private PopupWindow sharePopup;
	private CheckBox voiceCheckBox;
	private AutoTextView winningListView;
	private String title;
	private String activityNo;
	private SettingsInfo theme;
	/**
	 * Fallback text shown when a shake arrives with no chances left; replaced by the server's
	 * toast field once 1304 succeeds.
	 */
	private String toastMessage = "您的摇奖机会用完了!";
	/**
	 * My-prizes page address from the 1304 reply; while empty, the prize button shows an error
	 * toast instead.
	 */
	private String goUrl;
	/**
	 * Retry counters for the rules and prize requests; each allows at most three retries over the
	 * activity's life.
	 */
	private int rulesRetryCount = 0;
	private int prizeRetryCount = 0;
	/**
	 * Masked winner lines cycled through winningListView by handler message 1.
	 */
	private ArrayList<String> winnerNotes;
	/**
	 * Ad name and link from the latest draw reply, passed into the result dialog.
	 */
	private String adName;
	private String adUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		// Views must be bound before initData styles them, and initData must set activityNo before
		// both requests read it.
		findViews();
		initData();
		loadRules();
		loadPrizeInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Bound here and released in onStop, so shakes are sensed only while the screen is
		// visible.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh pool on each resume because onPause releases the old one; loads finish
		// asynchronously through onLoadComplete.
		soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(this);
		// Restarts the swinging go image, which onPause cancels.
		goImage.startAnimation(rotateAnimation);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int count) {
	}

	@Override
	public void onSensorChanged(SensorEvent e) {
		try {
			// 传感器信息改变时执行该方法
			float[] values = e.values;
			int sensorType = e.sensor.getType();
			// 判断是否为加速度传感器
			// 判断上下或左右的加速度是否达到指定值
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// Accelerometer values are in m/s², so more than 10 on x or y means movement
				// beyond gravity alone on that axis. For example, a sideways jolt reading 12.3 on
				// x passes, while a phone lying flat reads about 0 on both.
				if ((Math.abs(values[0]) > 10 || Math.abs(values[1]) > 10)
						&& canShake) {
					// The sound is only loaded here; playback happens in message 11 after
					// onLoadComplete reports the sample id.
					if ((soundPool != null)
							&& App.getPrefs().getBoolean("shake_voice")) {
						soundPool.load(this, soundResIds[0], 1);
					}
					// The draw runs one second later in handler message 2, and canShake is cleared
					// at once so further readings in that second are ignored.
					messageHandler.sendEmptyMessageDelayed(2, 1000);
					canShake = false;
					vibrator.vibrate(500);
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		// Hands the loaded sample id to the main-thread handler, which plays it only if the voice
		// preference is on.
		Message message = messageHandler.obtainMessage(11);
		message.arg1 = sampleId;
		messageHandler.sendMessage(message);
	}

	@Override
	protected void onStop() {
		super.onStop();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nulled after release so the paths that check for null skip sounds while paused.
		soundPool.release();
		soundPool = null;
		rotateAnimation.cancel();
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticker and draw messages so none run after the activity is gone.
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initData() {
		try {
			title = getIntent().getStringExtra("title");
			// The url extra carries the activity number that every request sends as actNo.
			activityNo = getIntent().getStringExtra("url");
			winnerNotes = new ArrayList<String>();
			theme = new SettingsInfo();
			headerRightIcon.setVisibility(View.VISIBLE);
			headerRightIcon.setImageResource(R.drawable.index_slide_share);
			canShake = false;
			if (!TextUtils.isEmpty(title)) {
				titleText.setText(title);
			} else {
				titleText.setText("摇一摇");
			}
			// Swings the go image between 0 and 20 degrees around its centre, 900 ms each way,
			// reversing forever.
			rotateAnimation = new RotateAnimation(0, +20,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(900);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.setRepeatMode(Animation.REVERSE);
			goImage.startAnimation(rotateAnimation);

			// Reads the 1306 reply that loadRules cached for this login earlier; this run's
			// loadRules has not answered yet, so styling comes from an older reply.
			CacheDao cacheDao = CacheDao.getInstance();
			String userId = App.getLoginState();
			String cacheJsonResult = cacheDao.getJsonContent(userId,
					"chach_type_shake");
			theme = ResponseParser.parseActivityStyle(cacheJsonResult);
			// The theme's getters are used as they stand: four supply image URLs, one the chance
			// and rules text colour, and one the ticker fill. A colour string that
			// Color.parseColor cannot read throws, and the outer catch then skips the remaining
			// styling.
			if (theme != null) {
				goImage.setImageUrl(theme.getVibrateEnabled());
				myPrizeImage.setImageUrl(theme.getLanguage());
				backgroundImage.setImageUrl(theme.getFontSize());
				ruleBackgroundImage.setImageUrl(theme.getNotifyEnabled());
				chanceLeftText.setTextColor(Color.parseColor(theme
						.getAccountNo()));
				rulesContentText.setTextColor(Color.parseColor(theme
						.getAccountNo()));
				// Treats the ticker background as a GradientDrawable so only its fill colour
				// changes and its shape is kept.
				GradientDrawable gradientDrawable = (GradientDrawable) winningListView
						.getBackground();
				gradientDrawable.setColor(Color.parseColor(theme.getAvatarUrl()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findViews() {
		clickListener = new ClickListener();
		// System services are fetched here, before onStart registers the sensor listener.
		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		headerLeftIcon = (ImageView) findViewById(R.id.header_left);
		titleText = (TextView) findViewById(R.id.header_title);
		headerRightIcon = (ImageView) findViewById(R.id.header_right);
		rulesLayout = (LinearLayout) findViewById(R.id.layout_shake_go);
		rulesContentLayout = (RelativeLayout) findViewById(R.id.layout_shake_go_content);
		rulesTitleText = (TextView) findViewById(R.id.tv_shake_go_title);
		rulesLineIcon = (ImageView) findViewById(R.id.iv_shake_go_line);
		goImage = (SmartImageView) findViewById(R.id.iv_shake_go);
		myPrizeImage = (SmartImageView) findViewById(R.id.bt_shake_myprize);
		backgroundImage = (SmartImageView) findViewById(R.id.siv_backgroud_shake);
		ruleBackgroundImage = (SmartImageView) findViewById(R.id.siv_rule_backgroud);
		voiceCheckBox = (CheckBox) findViewById(R.id.cb_shake_voice);
		chanceLeftText = (TextView) findViewById(R.id.tv_shake_changce_left);
		homeLayout = (LinearLayout) findViewById(R.id.layout_shake_protocol);
		homeContentLayout = (RelativeLayout) findViewById(R.id.layout_shake_protocol_content);
		homeTitleText = (TextView) findViewById(R.id.tv_shake_protocol_title);
		homeLineIcon = (ImageView) findViewById(R.id.iv_shake_protocol_line);
		winningListView = (AutoTextView) findViewById(R.id.atv_winning_list);
		rulesContentText = (TextView) findViewById(R.id.tv_shake_protocol_content);

		headerRightIcon.setOnClickListener(clickListener);
		rulesLayout.setOnClickListener(clickListener);
		myPrizeImage.setOnClickListener(clickListener);
		titleText.setOnClickListener(clickListener);
		headerLeftIcon.setOnClickListener(clickListener);
		homeLayout.setOnClickListener(clickListener);

		// The checkbox shows and writes the shake_voice preference that each sound path reads, so
		// a toggle applies to the next sound.
		voiceCheckBox.setChecked(App.getPrefs().getBoolean("shake_voice"));
		voiceCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						App.getPrefs().putBoolean("shake_voice", arg1);
					}
				});
	}

	/**
	 * Requests the prize status (1304) for activityNo behind a non-cancelable loading dialog,
	 * which is reused on retries.
	 */
	private void loadPrizeInfo() {
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put("actNo", activityNo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SignedRequest request = new SignedRequest("1304",
				requestObject.toString());
		if (loadingDialog == null) {
			loadingDialog = new CustomePorgressDialog(this, R.style.LoginDialog);
			loadingDialog.setMessage("请稍后...");
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		} else {
			loadingDialog.show();
		}
		ApiClient apiClient = new ApiClient(this,
				"http://mobile-portal.example/zt-portal/zt/mobile/client", new ClientCallback() {

					@Override
					public void onSuccess(String jsonString) {
						Log.i("biz1304", "1304--:" + jsonString);
						loadingDialog.dismiss();
						// Shaking is enabled on any reply, even an error status, so the screen is
						// not left locked.
						canShake = true;
						JSONObject responseObject;
						// A null or empty body becomes an empty string, which the JSONObject
						// constructor rejects with a JSONException caught below.
						if (TextUtils.isEmpty(jsonString)) {
							jsonString = "";
						}
						try {
							responseObject = new JSONObject(jsonString);
							// A missing statusCode reads as 999, which matches neither branch and
							// is ignored.
							int statusCode = responseObject.optInt(
									"statusCode", 999);
							if (statusCode == 0) {
								JSONObject response = responseObject
										.optJSONObject("response");
								String rulesTitle;
								String rulesImageUrl;
								String verifyCodeNo;
								// Stops any running ticker chain before the list is rebuilt, so a
								// repeated reply does not start a second chain.
								messageHandler.removeMessages(1);
								leavings = response.optInt("leavings");
								goUrl = response.optString("gourl");
								String graphicalOpen = response
										.optString("graphicalOpen");
								toastMessage = response.optString("toast");
								// When graphicalOpen is 0 and chances remain, a graphical code
								// must be passed before shaking; the dialog itself clears and sets
								// canShake.
								if (graphicalOpen.equals("0") && leavings > 0) {
									rulesImageUrl = response
											.optString("graphicalUrl");
									rulesTitle = response
											.optString("graphicalTitle");
									verifyCodeNo = response
											.optString("randomCode");
									showGraphicalCode(rulesImageUrl,
											rulesTitle, verifyCodeNo);
								}
								
								chanceLeftText.setText(TextSpanHelper.applyTextStyle(ShakeActivity.this,""+response.optString("wenan")));

								// 设置自动滚动的中奖名单
								
								JSONArray winnerArray = response.optJSONArray("Lastnotes");
								if (winnerArray != null && winnerArray.length()> 0) {
									winnerNotes.clear();
									for (int i = 0; i < winnerArray.length(); i++) {
										JSONObject jsonObject = winnerArray.optJSONObject(i);
										String string = jsonObject.optString("mobile");
										StringBuilder builder = new StringBuilder(string);
										// Keeps the first two characters of mobile and everything
										// from index 7 on, with four asterisks between; for
										// example, ABCDEFGHIJK becomes AB****HIJK.
										String subString = builder.substring(0, 2) + "****" + builder.substring(7);
										winnerNotes.add(subString+"  摇到了"+ jsonObject.optString("prizeName"));
									}
									// Shows the first line at once and schedules rotation only for
									// more than one line; arg1 of 1 is the index of the next line.
									if(winnerNotes.size()>0){
										winningListView.setText(winnerNotes.get(0));
										if (winnerNotes.size() > 1) {
											messageHandler.sendMessageDelayed(
													messageHandler
															.obtainMessage(1, 1, 0),
													1400);
										}
									}
									
								}
								
								JSONObject kaiPingArray = response.optJSONObject("kaiPing");
								String productId,productE;
								// Snapshot of all stored ads; entries found unchanged in this
								// reply are removed from it, and whatever is left after the loop
								// is deleted from the store.
								List<ProductInfo> deletadList=ShakeAdDao.getInstance().getAll();
								
								JSONArray kailist = kaiPingArray == null ? null : kaiPingArray.optJSONArray("spreadtails");
								if(kailist!=null&&kailist.length()>0){
								
								for (int i = 0; i < kailist.length(); i++) {
									try{
										JSONObject jsonObject = kailist.optJSONObject(i);
										productId=jsonObject.optString("id");
										String productF=jsonObject.optString("version");
										ProductInfo PI=ShakeAdDao.getInstance().findByAdId(productId);
										// An ad counts as new or changed when its stored record
										// has no id or title, or the stored title differs from the
										// reply's version. The record is then overwritten and
										// saved, and its asset is fetched.
										if(TextUtils.isEmpty(PI.getProductId())||TextUtils.isEmpty(PI.getProductTitle())||!PI.getProductTitle().equals(productF))
										{
											Log.i("PushAD", "pushAD:");
											productE=jsonObject.optString("picurl");
											PI.setProductId(jsonObject.optString("id"));
											PI.setProductTitle(jsonObject.optString("version"));
											PI.setProductPrice(productE);
											PI.setProductUrl(jsonObject.optString("link"));
											PI.setProductBrand(jsonObject.optString("type"));
											PI.setProductCategory(jsonObject.optString("displayType"));
											// Start and end times keep only their yyyy-MM-dd
											// prefix and are stored as epoch milliseconds. Adding
											// 24*60*60*1000 = 86,400,000 ms to the end date moves
											// it to the following midnight, so the whole end day
											// counts.
											PI.setProductStock(String.valueOf(DateUtils.parse(jsonObject.optString("begintime").substring(0, 10), "yyyy-MM-dd").getTime()));
											PI.setProductImage(String.valueOf((DateUtils.parse(jsonObject.optString("endtime").substring(0, 10), "yyyy-MM-dd")).getTime()+24*60*60*1000));
										ShakeAdDao.getInstance().insert(PI);
									        // A displayType of 2 loads picurl as a web page; any
									        // other value downloads it in the background.
									        if(PI.getProductCategory().equals("2"))
									        	ShakeAdDownloader.loadWebPage(ShakeActivity.this, PI.getProductPrice());
									        else
									          ShakeAdDownloader.downloadInBackground(ShakeActivity.this, PI.getProductPrice());
										}else{
											for(int j=0;j<deletadList.size();j++){
												ProductInfo deletepi=deletadList.get(j);
												if(deletepi.getProductId().equals(productId)){
													deletadList.remove(j);
													break;
												}
											}
											// An unchanged ad opens ShakeADActivity only if its
											// asset already sits in GX_Download, named by the
											// URL-encoded picurl.
											String sfile=Environment.getExternalStorageDirectory().getAbsolutePath() + "/GX_Download/" + URLEncoder.encode(PI.getProductPrice(),"utf-8");
                                            boolean isExit= FileUtils.fileExists(sfile);
                                            Log.i("PushAD", "startActivity:---"+isExit);
                                           if(isExit){
                                        	   ShakeActivity.this.startActivity(new Intent(ShakeActivity.this,ShakeADActivity.class));
                                           }
											continue;
										}
										
									}catch(Exception e){
										// A bad ad entry is logged and skipped without stopping
										// the rest of the loop.
										Log.e("PushAD","解析广告信息出错:"+e.getMessage());  
										e.printStackTrace();
									}

								}
								if(!deletadList.isEmpty())
								for(ProductInfo dpi:deletadList){
									ShakeAdDao.getInstance().delete(dpi);
								}

								}else{
									// A reply with no ad list, or an empty one, clears every
									// stored ad.
									ShakeAdDao.getInstance().deleteAll();
								}
								
								
							} else if (statusCode == 401) {
								// Status 401 clears the stored login and opens LoginActivity.
								UserSession.getInstance(ShakeActivity.this).clearLogin();
								Intent intent = new Intent(ShakeActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							Log.d("shake", "解析摇奖数据异常");
							e.printStackTrace();
						}catch(Exception e) {
							Log.d("shake", "摇奖数据异常");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error) {
						loadingDialog.dismiss();
						// On failure, shaking is unlocked and the request is retried while a
						// network is connected, up to three times, so there are at most four
						// attempts.
						canShake = true;
						if (NetworkUtils.isNetworkConnected(ShakeActivity.this)
								&& prizeRetryCount < 3) {
							prizeRetryCount++;
							loadPrizeInfo();
						}

					}
				});
		apiClient.sendRequest(request, this);
	}

	/**
	 * Routes header, share, tab and my-prize clicks; any exception during handling is swallowed.
	 */
	private class ClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			try {
				switch (view.getId()) {
				case R.id.header_left:
					finish();
					break;
				case R.id.header_right:
					// A screenshot is saved as screenBitmap before ShareActivity starts with the
					// activity number and a share message built from the title.
					Bitmap screenBitmap = StatusBarUtil.captureActivity(ShakeActivity.this);
					try {
						FileUtils.saveBitmap(screenBitmap, "screenBitmap");
					} catch (IOException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(ShakeActivity.this,
							ShareActivity.class);
					intent.putExtra("url", activityNo);
					intent.putExtra("shareMsg", ShareActivity.shareMsg(titleText.getText().toString(), activityNo, titleText.getText().toString(), "2"));
					ShakeActivity.this.startActivity(intent);
					break;
				case R.id.tv_share:
					Bitmap bitmap = StatusBarUtil.captureActivity(ShakeActivity.this);
					try {
						FileUtils.saveBitmap(bitmap, "screenBitmap");
					} catch (IOException e) {
						e.printStackTrace();
					}
					sharePopup.dismiss();
					Intent intent1 = new Intent(ShakeActivity.this,
							ShareActivity.class);
					intent1.putExtra("url", activityNo);
					intent1.putExtra("shareMsg", ShareActivity.shareMsg(titleText.getText().toString(), activityNo, titleText.getText().toString(), "2"));
					ShakeActivity.this.startActivity(intent1);
					break;
				// Selects the layout_shake_go tab by showing its title in red on gray3, showing
				// its content and greying the other tab; the protocol case below mirrors it.
				case R.id.layout_shake_go:
					rulesTitleText.setTextColor(getResources().getColor(
							R.color.red));
					homeTitleText.setTextColor(getResources().getColor(
							R.color.text_gray1));
					rulesLineIcon.setImageResource(R.color.transparent);
					homeLineIcon.setImageResource(R.color.transparent);
					rulesLayout.setBackgroundColor(getResources().getColor(
							R.color.gray3));
					homeLayout.setBackgroundColor(getResources().getColor(
							R.color.white));
					rulesContentLayout.setVisibility(View.VISIBLE);
					homeContentLayout.setVisibility(View.GONE);
					break;
				case R.id.layout_shake_protocol:
					homeTitleText.setTextColor(getResources().getColor(
							R.color.red));
					rulesTitleText.setTextColor(getResources().getColor(
							R.color.text_gray1));
					homeLineIcon.setImageResource(R.color.transparent);
					rulesLineIcon.setImageResource(R.color.transparent);
					homeLayout.setBackgroundColor(getResources().getColor(
							R.color.gray3));
					rulesLayout.setBackgroundColor(getResources().getColor(
							R.color.white));
					homeContentLayout.setVisibility(View.VISIBLE);
					rulesContentLayout.setVisibility(View.GONE);
					break;
				// goUrl arrives with the 1304 reply, so before that reply this button only shows
				// the error toast.
				case R.id.bt_shake_myprize:
					// 我的奖品跳转
					if (!TextUtils.isEmpty(goUrl)) {
						Intent intent6 = new Intent(ShakeActivity.this,
								InfoViewActivity.class);
						intent6.putExtra("url", goUrl);
						startActivity(intent6);
					} else {
						Toast.makeText(ShakeActivity.this, "页面出错啦，等会再来刷新试试吧！",
								Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {

			}

		}

	}

	/**
	 * Main-thread dispatcher for the ticker, the draw request and sound playback; an exception in
	 * any case is printed and dropped.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// Each tick shows the line at arg1 modulo the list size and schedules arg1+1
					// after 1400 ms. With three lines, arg1 of 1, 2 and 3 shows indices 1, 2 and
					// 0; the chain stops if the list shrinks to one.
					if (winnerNotes.size() > 1) {
						winningListView.animateNext();
						winningListView
								.setText(winnerNotes.get(msg.arg1
										% winnerNotes.size()));
						messageHandler.sendMessageDelayed(messageHandler
								.obtainMessage(1, msg.arg1 + 1, 0), 1400);
					}
					break;
				case 2:
					// With no chances left, no request is sent: shaking is re-enabled and
					// toastMessage is shown.
					if (leavings > 0) {
						try {
							// Dialog problems are ignored so the draw request still goes out.
							if (loadingDialog == null) {
								loadingDialog = new CustomePorgressDialog(
										ShakeActivity.this.getParent(),
										R.style.LoginDialog);
								loadingDialog.setMessage("请稍后...");
								loadingDialog
										.setCanceledOnTouchOutside(false);
								loadingDialog.setCancelable(false);
								loadingDialog.show();
							} else {
								loadingDialog.show();
							}
						} catch (Exception e) {
						}

						JSONObject requestObject = new JSONObject();
						try {
							requestObject.put("actNo", activityNo);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Request 1305 is the draw for activityNo.
						SignedRequest request = new SignedRequest("1305",
								requestObject.toString());

						ApiClient apiClient = new ApiClient(
								ShakeActivity.this,
								"http://mobile-portal.example/zt-portal/zt/mobile/client",
								new ClientCallback() {

									@Override
									public void onSuccess(String jsonString) {
										Log.i("TAG111","1305:"+jsonString);
										loadingDialog.dismiss();
										JSONObject responseObject;
										String prizeName;
										String message;
										String prizePictureUrl;
										if (TextUtils.isEmpty(jsonString)) {
											jsonString = "";
										}
										try {
											responseObject = new JSONObject(
													jsonString);
											int statusCode = responseObject
													.optInt("statusCode",
															999);
											if (statusCode == 0) {
												JSONObject response = responseObject
														.optJSONObject("response");
												// A missing result reads as 9999 and falls to the
												// toast branch; leavings defaults to 0, so an
												// incomplete reply leaves no chances.
												int result = response.optInt(
														"result", 9999);
												leavings = response
														.optInt("leavings",
																0);
												adName=response.optString("adName");
												adUrl=response.optString("adUrl");
												chanceLeftText
														.setText(TextSpanHelper.applyTextStyle(ShakeActivity.this,
																""
																		+ response
																				.optString("wenan")));
												// Results 1004 and 1005 are wins: they play the
												// success sound and show the prize dialog with name,
												// picture and message, and shaking resumes only when
												// the dialog closes.
												if (result == 1004
														|| result == 1005) {
													if ((soundPool != null)
															&& App.getPrefs()
																	.getBoolean("shake_voice")) {
														soundPool
																.load(ShakeActivity.this,
																		soundResIds[1],
																		1);
													}
													prizeName = response
															.optString("prizeName");
													prizePictureUrl = response
															.optString("picUrl");
													message = response
															.optString("message");
													ShakeDialog
															.showShakeDialog(
																	ShakeActivity.this,
																	true,
																	prizeName,
																	prizePictureUrl,
																	message,
																	"",
																	adName,
																	adUrl,
																	new ShakeDialog.ShakeDialogListener() {
																		@Override
																		public void onClose() {
																			canShake = true;
																		}

																		@Override
																		public void onTellFriends() {
																			// Tell friends loads a share template for this
																			// activity.
																			ShareTemplateLoader shareTemplateLoader = new ShareTemplateLoader(
																					ShakeActivity.this,
																					activityNo,
																					"告诉死党");
																			shareTemplateLoader
																					.load();
																		}
																		
																		@Override
																		public void onShow() {
																			
																			
																		}
																	});

												} else if (result == 1006
														|| result == 1007) {
													// Results 1006 and 1007 play the lose sound and show
													// the lose dialog with the server message; shaking
													// resumes on close.
													if ((soundPool != null)
															&& App.getPrefs()
																	.getBoolean("shake_voice")) {
														soundPool
																.load(ShakeActivity.this,
																		soundResIds[2],
																		1);
													}
													message = response
															.optString("message");
													ShakeDialog
															.showShakeDialog(
																	ShakeActivity.this,
																	false,
																	"",
																	"",
																	message,
																	"",
																	adName,
																	adUrl,
																	new ShakeDialog.ShakeDialogListener() {
																		@Override
																		public void onClose() {
																			canShake = true;
																		}

																		@Override
																		public void onTellFriends() {

																		}
																		
																		@Override
																		public void onShow() {
																			
																			
																		}
																	});
												} else {
													// Any other result plays the lose sound, unlocks
													// shaking at once and toasts the server message.
													if ((soundPool != null)
															&& App.getPrefs()
																	.getBoolean("shake_voice")) {
														soundPool
																.load(ShakeActivity.this,
																		soundResIds[2],
																		1);
													}
													canShake = true;
													Toast.makeText(
															ShakeActivity.this,
															response.optString("message"),
															Toast.LENGTH_LONG)
															.show();
												}
											} else {
												// A non-zero status unlocks shaking without any
												// message.
												canShake = true;
											}

										} catch (JSONException e) {
											// An unparsable or empty body, or a missing response
											// object, ends with shaking unlocked and a prompt to
											// shake again.
											canShake = true;
											Toast.makeText(ShakeActivity.this,
													"请求摇奖数据失败，请重新摇一摇",
													Toast.LENGTH_LONG).show();
											e.printStackTrace();
										}catch(NullPointerException e){
											Log.i("JSONException", "e:"+e);
											canShake = true;
											Toast.makeText(ShakeActivity.this,
													"请求摇奖数据失败，请重新摇一摇",
													Toast.LENGTH_LONG).show();
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(String error) {
										// Network failure unlocks shaking and asks the user to
										// shake again; unlike 1304 and 1306, there is no automatic
										// retry.
										loadingDialog.dismiss();
										canShake = true;
										Toast.makeText(ShakeActivity.this,
												"请求摇奖数据失败，请重新摇一摇",
												Toast.LENGTH_LONG).show();
									}
								});
						apiClient.sendRequest(request, ShakeActivity.this);
					} else {
						canShake = true;
						Toast.makeText(ShakeActivity.this, toastMessage,
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 11:
					// Playback checks the preference again, since it may have changed while the
					// sample loaded: volume 0.8 on both channels, no loop, normal rate.
					if (App.getPrefs().getBoolean("shake_voice")) {
						soundPool.play(msg.arg1, 0.8f, 0.8f, 16, 0, 1.0f);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	

	/**
	 * Shows the code dialog for this activity. Shaking is blocked while it is shown and allowed
	 * once the code is verified, and cancelling or backing out closes the whole screen.
	 */
	private void showGraphicalCode(String rulesImageUrl, String rulesTitle,
			String verifyCodeNo) {
		ShakeCodeDialog.showCodeDialog(ShakeActivity.this, rulesTitle,
				rulesImageUrl, activityNo, verifyCodeNo,
				new ShakeCodeDialog.ShakeCodeListener() {
					@Override
					public void onConfirm() {
					}

					@Override
					public void onCancelClicked() {
						ShakeActivity.this.finish();
					}

					@Override
					public void onVerified() {
						canShake = true;
					}

					@Override
					public void onBackPressed() {
						ShakeActivity.this.finish();
					}

					@Override
					public void onShown() {
						canShake = false;
					}

					@Override
					public void onCancelled() {

					}
				});

	}

	/**
	 * Requests the activity rules (1306) without a loading dialog.
	 */
	private void loadRules() {
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put("actNo", activityNo);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		SignedRequest request = new SignedRequest("1306",
				requestObject.toString());
		ApiClient apiClient = new ApiClient(this,
				"http://mobile-portal.example/zt-portal/zt/mobile/client", new ClientCallback() {

					@Override
					public void onSuccess(String jsonString) {
						JSONObject responseObject;
						if (TextUtils.isEmpty(jsonString)) {
							jsonString = "";
						}
						try {
							responseObject = new JSONObject(jsonString);
							int statusCode = responseObject.optInt(
									"statusCode", 999);
							if (statusCode == 0) {
								// The whole successful reply is cached for this login under
								// chach_type_shake, which initData parses for theme styling on a
								// later visit.
								CacheDao.getInstance().saveCache(
										App.getLoginState(), "chach_type_shake",
										"", jsonString);
								JSONObject response = responseObject
										.optJSONObject("response");
								String ruleContent = response
										.optString("actRule");
								// Rules arrive as one string split on runs of the bar character,
								// each part followed by \n\r. For example, a||b|c yields a, b and
								// c on separate lines.
								String[] ruleArray = ruleContent.split("[|]+");
								String ruleString = "";
								for (int i = 0; i < ruleArray.length; i++) {
									ruleString += ruleArray[i] + "\n\r";
								}
								rulesContentText.setText(ruleString);

							} else if (statusCode == 401) {
								UserSession.getInstance(ShakeActivity.this).clearLogin();
								Intent intent = new Intent(ShakeActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							Log.d("shake", "解析摇奖规则数据异常");
							e.printStackTrace();
						}catch(Exception e) {
							Log.d("shake", "摇奖规则数据异常");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error) {
						// Retries up to three times while connected; the counter persists across
						// calls, so a later run of failures gets only the retries that remain.
						if (NetworkUtils.isNetworkConnected(ShakeActivity.this)
								&& rulesRetryCount < 3) {
							rulesRetryCount++;
							loadRules();
						}
					}
				});
		apiClient.sendRequest(request, this);
	}

}
