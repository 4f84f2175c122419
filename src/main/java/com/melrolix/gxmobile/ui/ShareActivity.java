/*
 * Shows a share screen built from a JSON string passed in the "shareMsg" intent extra. Its
 * "response" object fills the tip text, the editable share text (capped at 150 characters) and the
 * preview image, while a grid lists the channels WebMenuManager returns. Picking a channel parses
 * the same JSON again, takes the text as the user edited it, calls ShareManager.share and reports
 * the outcome in a toast. Tapping the preview toggles whether the local image path is sent.
 * Long-pressing it saves the bitmap to Pictures on a worker thread, which reports back through a
 * Handler.
 */
package com.melrolix.gxmobile.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.melrolix.gxmobile.adapter.SharePlatformAdapter;
import com.melrolix.gxmobile.base.BaseActivity;
import com.melrolix.gxmobile.config.ScreenShotConfig;
import com.melrolix.gxmobile.manager.WebMenuManager;
import com.melrolix.gxmobile.download.ShareManager;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.FileUtils;
import com.melrolix.gxmobile.utils.QrCodeUtil;
import com.melrolix.gxmobile.utils.StatusBarUtil;
import com.melrolix.gxmobile.utils.CalnenixTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享二维码
 *
 */
public class ShareActivity extends BaseActivity {

	private ImageView backButton;
	private TextView titleText;
	private Button shareButton;
	private TextView remainCountText;
	private TextView tipText;
	private EditText contentInput;
	private SmartImageView shareImage;
	private ImageView selectIcon;
	/**
	 * Starts true and flips each time the preview is tapped; when false, ShareManager gets "" in
	 * place of imagePath.
	 */
	private boolean includeImage = true;
	/**
	 * Stays "" unless fillShareContent takes the QR-code branch or the screenshot branch;
	 * shareType "1" leaves it empty.
	 */
	private String imagePath = "";
	private ShareSwitchListener clickListener;
	
	private GridView shareGrid;
	private List<String> channels;
    private SharePlatformAdapter channelAdapter;
    
    private String pageUrl;
    private String title;
    private String shareMsg;
    /**
     * Copy of shareMsg made by fillShareContent; a grid click treats null or empty here as content
     * not yet loaded.
     */
    private String responseJson;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_share);
		
		pageUrl = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		shareMsg = getIntent().getStringExtra("shareMsg");
		
		// Order matters: fillShareContent writes into views that initViews looks up, and
		// initShareGrid's clicks depend on responseJson being set.
		initViews();
		fillShareContent();
		initShareGrid();
	}
	
	/**
	 * 初始化分享界面
	 */
    private void initViews()
    {
    	backButton = (ImageView)findViewById(R.id.header_left);
    	titleText = (TextView)findViewById(R.id.header_title);
    	
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	shareButton = (Button)findViewById(R.id.bt_share);
    	remainCountText = (TextView)findViewById(R.id.tv_textcount_remain);
		tipText = (TextView)findViewById(R.id.tv_tishicontentt);
    	contentInput = (EditText)findViewById(R.id.et_share_content);
    	shareImage = (SmartImageView)findViewById(R.id.iv_share);
    	selectIcon = (ImageView)findViewById(R.id.iv_share_select);
    	shareGrid = (GridView) findViewById(R.id.share_gridview);
    	
    	clickListener  = new ShareSwitchListener();
    	
    	titleText.setText("分享二维码");
    	shareButton.setOnClickListener(clickListener);
    	shareImage.setOnClickListener(clickListener);
    	contentInput.addTextChangedListener(new TextCountWatcher());
    	shareImage.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Also guards a null drawable, for example before a remote image has loaded, since
				// instanceof is false for null; the press is still consumed.
				if (!(shareImage.getDrawable() instanceof BitmapDrawable)) {
					return true;
				}
				Bitmap bitmap = ((BitmapDrawable)shareImage.getDrawable()).getBitmap();
				saveBitmapToAlbum(bitmap);
				return true;
			}
		});
    }

	private void initShareGrid() {	
		channels = new ArrayList<String>();
		//默认分享途径
		channels = WebMenuManager.getAllShareList();
		channelAdapter = new SharePlatformAdapter(this, channels);
		shareGrid.setAdapter(channelAdapter);
		
		shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The adapter was given this same list, so grid position i maps to channel i.
				final String channelCode = channels.get(position);

				// 埋点 分享
				CalnenixTracker.trackClickDetailed(ShareActivity.this,
						"bussiness", "分享", "分享", "", "");

				// A missing or empty extra leaves responseJson empty; retrying fillShareContent
				// re-reads the same extra, so the click is dropped with a toast.
				if (TextUtils.isEmpty(responseJson)) {
					fillShareContent();
					Toast.makeText(ShareActivity.this, "分享内容获取失败，请您稍后重试",
							Toast.LENGTH_LONG).show();
					return;
				}
				String shareTitle = "";
				String shareUrl = "";
				String shareContent = "";
				String shareImgUrl = "";
				String integral = "";
				String integral_url = "";
				String shareToType = "";
				JSONObject resJSONObject;
				try {
					// Malformed JSON throws JSONException and aborts the click without a toast; a
					// missing "response" object takes the toast path below.
					resJSONObject = new JSONObject(responseJson).optJSONObject("response");
					if (resJSONObject == null) {
						fillShareContent();
						Toast.makeText(ShareActivity.this, "分享内容获取失败，请您稍后重试",
								Toast.LENGTH_LONG).show();
						return;
					}
					shareTitle = resJSONObject.optString("shareTitle");
					shareUrl = resJSONObject.optString("shareUrl");
					// Taken from the input rather than the JSON, so user edits are what gets
					// shared; shareContent only seeds the field.
					shareContent = contentInput.getText().toString();
					shareImgUrl = resJSONObject.optString("shareImgUrl");
					// The "site" and "siteUrl" values go into ShareManager's integral and
					// integral_url arguments.
					integral = resJSONObject.optString("site");
					integral_url = resJSONObject.optString("siteUrl");
					shareToType = resJSONObject.optString("shareToType");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// shareImgUrl is passed whatever the toggle says; only the local image path
				// depends on includeImage.
				ShareManager.share(ShareActivity.this, channelCode,shareToType,
						ScreenShotConfig.screenShotPath, "", "", shareTitle,
						shareUrl, shareContent,
						includeImage ? imagePath : "", shareImgUrl,integral,
						integral_url,new ShareManager.ShareCallback() {
							@Override
							public void onError(String platform, String message) {
								Toast.makeText(ShareActivity.this, message, Toast.LENGTH_LONG)
										.show();

							}

							@Override
							public void onComplete(String channel) {
								Toast.makeText(ShareActivity.this, "分享成功",
										Toast.LENGTH_LONG).show();

							}

							@Override
							public void onCancel(String channel){
								Toast.makeText(ShareActivity.this, "取消分享",
										Toast.LENGTH_LONG).show();
							}
						});
			}
		});
	}

	@Override
	protected void onResume() {
		App.currentActivity = this;
		super.onResume();	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press finishes; held-key repeats go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
	}
	
	private void fillShareContent(){
		
		try {
			// A null or malformed extra makes the JSONObject constructor throw; the outer catch
			// swallows it and leaves the views unfilled.
			responseJson = shareMsg;
			final JSONObject resJSONObject = new JSONObject(responseJson).optJSONObject("response");
			if (resJSONObject != null) {
				 final String qrcodeUrl = resJSONObject.optString("shareUrl");
				 final String content = resJSONObject.optString("shareContent");
				 final String imageUrl = resJSONObject.optString("shareImgUrl");
				 final String shareType = resJSONObject.optString("shareType");
				 final String tishicontent = resJSONObject.optString("tishicontent");
				 tipText.setText(tishicontent);
				 contentInput.setText(content);
				 // For example, a seeded text of 40 characters shows 110 remaining.
				 remainCountText.setText("还可以输入"+String.valueOf(150-content.length())+"个字");
				 // An empty shareType or "0" draws shareUrl as a QR code with the asset logo, "1"
				 // loads shareImgUrl from the network, and any other value loads the file at the
				 // screenshot path.
				 if(TextUtils.isEmpty(shareType)||shareType.equals("0")) {
					Bitmap qrcodeBitmap;
					try {
						// If the logo asset cannot be opened, the IOException skips the preview
						// and leaves imagePath as "".
						qrcodeBitmap = QrCodeUtil.createQrCodeWithLogo(qrcodeUrl,getResources().getAssets().open("ic_logo.png"));
						shareImage.setImageBitmap(qrcodeBitmap);
						StatusBarUtil.saveBitmap("",qrcodeBitmap);
						imagePath = ScreenShotConfig.screenShotPath;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if(shareType.equals("1")){
					shareImage.setImageUrl(imageUrl);
				} else{
					// loadBitmap yields null for a missing or undecodable file, which leaves the
					// preview empty, but imagePath is still set.
					Bitmap b = loadBitmap(ScreenShotConfig.screenShotPath);
					shareImage.setImageBitmap(b);
					imagePath = ScreenShotConfig.screenShotPath;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ShareSwitchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_share:
                    // The check icon's visibility is the visible form of includeImage, so the two
                    // are flipped together.
                    if (selectIcon.getVisibility() == View.VISIBLE){
                        selectIcon.setVisibility(View.GONE);
                        includeImage = false;
                    }else {
                        selectIcon.setVisibility(View.VISIBLE);
                        includeImage = true;
                    }
                    break;
            }
		}
	}
	
	class TextCountWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Counts s.length(), so 160 characters would briefly show -10 until afterTextChanged
			// trims the text.
			remainCountText.setText("还可以输入"+String.valueOf(150-s.length())+"个字");
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.toString().length()>150){
				Toast.makeText(ShareActivity.this, "输入内容已经超过最大字数", Toast.LENGTH_SHORT).show();
				// setText calls the watcher again with exactly 150 characters, which fails the
				// length check, so it does not recurse further.
				contentInput.setText(s.subSequence(0, 150));
			}
		
		}
	}
	
	/**
	 * Created while the activity is being constructed, so it runs on that thread's looper; this
	 * lets the save thread show toasts through it.
	 */
	private Handler messageHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
			switch (msg.what) {
			// 1001 and 1002 are the success and failure codes sent by saveBitmapToAlbum.
			case 1001:
				Toast.makeText(ShareActivity.this, "图片已保存到相册！", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				Toast.makeText(ShareActivity.this, "图片保存失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 保存到相册
	 */
	public void saveBitmapToAlbum(final Bitmap bitmap) {
		new Thread() {
			public void run() {
				super.run();
				FileOutputStream fos = null;
				try {
					// The file is named after the current time in milliseconds, so separate saves
					// get distinct names.
					String imgName = new Date().getTime() + ".png";
					String filename = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/Pictures/" + imgName;
					if (!FileUtils.isFileExist(filename))
						FileUtils.createFile(filename);
					File file = new File(filename);
					// 文件输出流
					fos = new FileOutputStream(file);
					// 压缩
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					// The finally block closes the stream again; a second close on an already
					// closed FileOutputStream does nothing.
					fos.close();
					// A throw from insertImage or the broadcast still sends 1002, even though the
					// file was already written.
					MediaStore.Images.Media.insertImage(getContentResolver(),
							filename, "", null);
					// 最后通知图库更新
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://" + filename)));
					messageHandler.sendEmptyMessage(1001);
				} catch (Exception e) {
					e.printStackTrace();
					messageHandler.sendEmptyMessage(1002);
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * The "shareMsg" extra the screens that start this one hand over, in the reply shape
	 * fillShareContent reads: title, link and text; shareType "" draws the link as a QR code, "2"
	 * shows the screenshot saved last (ScreenShotConfig.screenShotPath).
	 */
	public static String shareMsg(String title, String url, String content, String shareType) {
		try {
			return new JSONObject().put("response", new JSONObject().put("shareTitle", title)
					.put("shareUrl", url).put("shareContent", content).put("shareType", shareType)).toString();
		} catch (JSONException e) {
			// An empty result is what the grid click reports as failed share content.
			return "";
		}
	}

	/**
	 * 从路径 获取图片
	 * 
	 * @param filename
	 */
	public static Bitmap loadBitmap(String filename) {
		// Returns null when the file is missing; decodeStream also returns null when the bytes are
		// not a decodable image.
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(filename);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
    
	
}
