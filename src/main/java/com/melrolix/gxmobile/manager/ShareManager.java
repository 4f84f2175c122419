/*
 * Shows a bottom-anchored grid of share targets and runs a share through ShareSDK for the target
 * the user taps. ShowShareDialog builds the target list, stores the content in static fields and
 * shows the dialog. A tap calls showShare, which reads those fields, reports the title and URL to
 * the portal, fills ShareParams for the chosen platform and starts the share. Platform callbacks
 * become Messages on a Handler that forwards them to the ShareListener. All state is static, so a
 * second dialog replaces the content, listener and handler of the first.
 */
package com.melrolix.gxmobile.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;
import cn.sharesdk.wechat.utils.WechatTimelineNotSupportedException;

import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
	private static final String TAG = "ShareManager";
	/**
	 * Set by ShowShareDialog and also read by shareHasGiftForNet, so ShowShareDialog must have run
	 * before either is used.
	 */
	private static Activity activityContext;
	private static String shareTitle = "";
	private static String shareTitleUrl = "";
	private static String shareContent = "";
	private static String shareImageUrl = "";
	private static String shareImagePath = "";
	private static String shareSite = "";
	private static String shareSiteUrl = "";
	/**
	 * True when a local image path was given; in that case the path is preferred over the image
	 * URL.
	 */
	private static boolean isShareLocalImage = true;
	/**
	 * Holds the keys of the targets shown in the grid. The adapter reads this field on each
	 * getCount and getView, so a later call to ShowShareDialog changes what an open grid shows.
	 */
	static List<String> shareList = null;
	/**
	 * Assigned at the end of ShowShareDialog; the platform callbacks post their results to it.
	 */
	private static Handler handler;
	private static ShareListener listener;

	public static void ShowShareDialog(final Activity activityContext, String plat, String shareString, String shareTitleArg, String shareTitleUrlArg, String shareContentArg, String shareImagePathArg, String shareImageUrlArg, String shareSiteArg, String shareSiteUrlArg, ShareListener listenerArg) {
		if (!TextUtils.isEmpty(plat)) {
			// plat is a '|'-separated list of groups; for example, "wechat|qq" adds the Wechat and
			// Tencent groups. A run of '|' counts as one separator and names other than wechat, qq
			// and sina are skipped. A string made only of separators splits to nothing and falls
			// back to all targets.
			String[] plats = plat.split("[|]+");
			if (plats != null && plats.length > 0) {
				shareList = new ArrayList<String>();
				for (int i = 0; i < plats.length; i++) {
					if (plats[i].equals("wechat")) {
						shareList.addAll(WebMenuManager.getWechatList());
					} else if (plats[i].equals("qq")) {
						shareList.addAll(WebMenuManager.getTencentList());
					} else if (plats[i].equals("sina")) {
						shareList.addAll(WebMenuManager.getSinaList());
					}
				}
			} else {
				// 默认显示全部
				shareList = WebMenuManager.getAllShareList();
			}
		} else {
			// 默认显示全部
			shareList = WebMenuManager.getAllShareList();
		}
		listener = listenerArg;
		ShareManager.activityContext = activityContext;
		
		// shareString then narrows the list to the comma-separated keys it names, compared
		// case-insensitively. Named keys that are not already in the list are ignored, because
		// this filter only removes entries.
		if (!TextUtils.isEmpty(shareString)) {
			String[] shareArray = shareString.split(",");
			Iterator<String> shareIte = shareList.iterator();
			while (shareIte.hasNext()) {
				String shareTartget = shareIte.next();
				boolean flag = false;
				for (String shareStr : shareArray) {
					if (shareTartget.equalsIgnoreCase(shareStr)) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					shareIte.remove();
				}
			}
		}
		shareTitle = shareTitleArg;
		shareTitleUrl = shareTitleUrlArg;
		shareContent = shareContentArg;
		shareImageUrl = shareImageUrlArg;
		shareImagePath = shareImagePathArg;
		shareSite = shareSiteArg;
		shareSiteUrl = shareSiteUrlArg;
		if (TextUtils.isEmpty(shareImagePath)) {
			isShareLocalImage = false;
		} else {
			isShareLocalImage = true;
		}
		final Dialog shareDialog = new Dialog(activityContext, R.style.share_dialog_style);
		LinearLayout shareView = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.share, null);
		shareView.findViewById(R.id.share_exit_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.cancel();
			}
		});
		GridView shareGrid = (GridView) shareView.findViewById(R.id.share_gridview);
		shareGrid.setAdapter(new BaseAdapter() {
			// A fresh item view is inflated for every position; convertView is not reused.
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout shareItem = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.share_item, null);
				TextView platTextView = (TextView) shareItem.findViewById(R.id.share_gridview_item_textview);
				ImageView platImageView = (ImageView) shareItem.findViewById(R.id.share_gridview_item_imageView);
				final String shareSDKKey = shareList.get(position);
				String platName = "";
				// The name and icon are looked up by resource name: a string named after the key
				// and a drawable named "logo_" plus the key. If the name string is missing, the
				// label is left blank.
				int platNameRes = cn.sharesdk.framework.utils.R.getStringRes(activityContext, shareSDKKey);
				int platResouceId = cn.sharesdk.framework.utils.R.getBitmapRes(activityContext, "logo_" + shareSDKKey);
				if (platNameRes > 0) {
					platName = activityContext.getString(platNameRes);
				}
				platTextView.setText(platName);
				platImageView.setImageBitmap(BitmapFactory.decodeResource(activityContext.getResources(), platResouceId));
				shareItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes before the share starts, and the chosen key decides
						// which branch of showShare fills the parameters.
						shareDialog.dismiss();
						ShareManager.showShare(activityContext, shareSDKKey);
					}
				});
				return shareItem;
			}

			public long getItemId(int position) {
				return 0;
			}

			public Object getItem(int position) {
				return null;
			}

			public int getCount() {
				return shareList.size();
			}
		});
		shareDialog.setContentView(shareView);
		shareDialog.setCancelable(true);
		shareDialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Window dialogWindow = shareDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.share_dialog_animation);
		shareDialog.show();
		// The Handler is bound to the calling thread's looper, so every listener call is delivered
		// on that thread whatever thread the platform callback came from. what 0 carries {platform
		// name, message}; what 1 and 2 carry the mapped key.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (listener != null) {
					if(msg.what == 0){
						String[] arr = (String[]) msg.obj;
						String shareSdkKey = arr[0];
						String errorInfo = arr[1];
						listener.onError(shareSdkKey, errorInfo);
					}else if (msg.what == 1) {
						listener.onComplete((String) msg.obj);
					}else if (msg.what == 2) {
						listener.onCancel((String) msg.obj);
					}
				}
			}
		};
	}

	/**
	 * Reads the static content fields, so it relies on ShowShareDialog having stored them first.
	 */
	static void showShare(final Activity activityContext, final String shareSdkKey) {
		Platform.ShareParams sp = new Platform.ShareParams();
		Platform platform = null;
		// The title and URL are reported to the portal before the share runs, whatever its
		// outcome.
		shareHasGiftForNet(shareTitle, shareTitleUrl);
		if (WebMenuManager.wechat.equalsIgnoreCase(shareSdkKey)) {
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setTitle(shareTitle);
			sp.setText(shareContent);
			// Each branch sets either the local image path or the image URL, never both.
			if (isShareLocalImage) {
				sp.setImagePath(shareImagePath);
			} else {
				sp.setImageUrl(shareImageUrl);
			}
			sp.setUrl(shareTitleUrl);
			platform = ShareSDK.getPlatform(Wechat.NAME);
		} else if (WebMenuManager.wechatmoments.equalsIgnoreCase(shareSdkKey)) {
			sp.setShareType(Platform.SHARE_WEBPAGE); 

			sp.setTitle(shareTitle);
			sp.setText(shareContent);
			if (isShareLocalImage) {
				sp.setImagePath(shareImagePath);
			} else {
				sp.setImageUrl(shareImageUrl);
			}
			sp.setUrl(shareTitleUrl);
			platform = ShareSDK.getPlatform(WechatMoments.NAME);
		} else if (WebMenuManager.sinaweibo.equalsIgnoreCase(shareSdkKey)) {
			// The Sina branch sends text only, plus the local image if one was given; no title,
			// link or image URL is set.
			sp.setText(shareContent);
			if (isShareLocalImage) {
				sp.setImagePath(shareImagePath);
			}
			platform = ShareSDK.getPlatform(activityContext, SinaWeibo.NAME);
		} else if (WebMenuManager.qq.equalsIgnoreCase(shareSdkKey)) {
			Log.i("TAG222","shareTitle:"+shareTitle);
			Log.i("TAG222","shareTitleUrl:"+shareTitleUrl);
			Log.i("TAG222","shareContent:"+shareContent);
			
			sp.setTitle(shareTitle);
			sp.setTitleUrl(shareTitleUrl);
			sp.setText(shareContent);
			if (isShareLocalImage) {
				sp.setImagePath(shareImagePath);
			} else {
				sp.setImageUrl(shareImageUrl);
			}
			platform = ShareSDK.getPlatform(activityContext, QQ.NAME);
		} else if (WebMenuManager.qzone.equalsIgnoreCase(shareSdkKey)) {
			sp.setText(shareContent);
			sp.setTitle(shareTitle);
			sp.setTitleUrl(shareTitleUrl);
			if (isShareLocalImage) {
				sp.setImagePath(shareImagePath);
			} else {
				sp.setImageUrl(shareImageUrl);
			}
			// Only the QZone branch sets a site name and site URL.
			sp.setSite(shareSite);
			sp.setSiteUrl(shareSiteUrl);
			platform = ShareSDK.getPlatform(activityContext, QZone.NAME);
		} else if (WebMenuManager.tencentweibo.equalsIgnoreCase(shareSdkKey)) {
			sp.setText(shareContent);
			if (isShareLocalImage) {
				sp.setImagePath(shareImagePath);
			} else {
				sp.setImageUrl(shareImageUrl);
			}
			platform = ShareSDK.getPlatform(activityContext, TencentWeibo.NAME);
		}
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				arg2.printStackTrace();
				Log.e(TAG, "分享回调-onError-" + arg2.getMessage());
				String failtext = "";
				// The checks run in order and the first match picks the message. For example, an
				// error whose text contains both "error" and "repeat content" skips the generic
				// error text and gets repeat_content.
				if (arg2 instanceof WechatClientNotExistException) {
					failtext = activityContext.getResources().getString(R.string.wechat_client_inavailable);
				}else if(arg2 instanceof WechatTimelineNotSupportedException){
					failtext = activityContext.getResources().getString(R.string.wechat_client_inavailable);
				}else if (arg2 instanceof Throwable && arg2.toString()!=null && arg2.toString().contains("prevent duplicate publication")) {
					failtext = activityContext.getResources().getString(R.string.prevent_duplicate);
				}else if(arg2.toString().contains("error") && !arg2.toString().contains("repeat content")) {
					failtext = activityContext.getResources().getString(R.string.share_failed_error);
				}
				else if (arg2 instanceof Throwable && arg2.toString()!=null && arg2.toString().contains("repeat content")) {
					failtext = activityContext.getResources().getString(R.string.repeat_content);
				} else {
					failtext = activityContext.getResources().getString(R.string.share_failed);
				}
				Message msg = new Message();
				msg.what = 0;
				// Errors carry the platform's own name, whereas complete and cancel pass the key
				// from getShareSDKKey.
				msg.obj = new String[]{arg0.getName(),failtext};
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Log.i(TAG, "分享回调-onComplete-" + arg0.getName());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = getShareSDKKey(arg0.getName());
				handler.sendMessage(msg);
				Log.i(TAG, "回调成功");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Log.i(TAG, "分享回调-onCancel-" + arg0.getName());
				Message msg = new Message();
				msg.what = 2;
				msg.obj = getShareSDKKey(arg0.getName());
				handler.sendMessage(msg);
			}
		});
		platform.share(sp);
	}

	/**
	 * Maps a ShareSDK platform name back to its WebMenuManager key case-insensitively; an unknown
	 * name gives an empty string.
	 */
	private static String getShareSDKKey(String PlatformName){
		return PlatformName.equalsIgnoreCase(SinaWeibo.NAME)?WebMenuManager.sinaweibo
				:PlatformName.equalsIgnoreCase(QQ.NAME)?WebMenuManager.qq
						:PlatformName.equalsIgnoreCase(Wechat.NAME)?WebMenuManager.wechat
								:PlatformName.equalsIgnoreCase(WechatMoments.NAME)?WebMenuManager.wechatmoments
										:PlatformName.equalsIgnoreCase(QZone.NAME)?WebMenuManager.qzone
												:PlatformName.equalsIgnoreCase(TencentWeibo.NAME)?WebMenuManager.tencentweibo:"";
	}
	
	/**
	 * Receives the share results that the handler relays on the thread that opened the dialog.
	 */
	public interface ShareListener{
		public void onComplete(String shareKey);
		public void onCancel(String shareKey);
		public void onError(String shareKey,String errorMsg);
		public void onGetBitmap(Bitmap bitmap);
	}
	
	  /**
	   * Sends the title and URL as JSON in a SignedRequest with code "1312" through ApiClient to
	   * the portal client endpoint, using the stored activity. The response body is ignored and a
	   * failure is only logged.
	   */
	  public static void shareHasGiftForNet(final String shareTitleArg, final String shareTitleUrlArg) {
		  JSONObject jsonObject = new JSONObject();
		  try {
			  jsonObject.put("shareTitle", shareTitleArg);
			  jsonObject.put("shareUrl", shareTitleUrlArg);
		  } catch (JSONException e) {
			  e.printStackTrace();
		  }
		  SignedRequest info = new SignedRequest("1312", jsonObject.toString());
		  new ApiClient(activityContext, "http://portal.example/zt-portal/zt/mobile/client", new ApiClient.ClientCallback() {

			  public void onSuccess(String responseBody) {

			  }

			  public void onFailure(String error) {
				  Log.d("info share","err:"+error);
			  }
		  }).sendRequest(info, activityContext);
	  }
	  
	
}
