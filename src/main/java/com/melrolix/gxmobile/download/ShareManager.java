/*
 * Shares the given content straight to one named target through ShareSDK, with no picker dialog.
 * share saves the content, mode, activity and callback in static fields, creates the Handler on
 * the calling thread and then calls shareTo. shareTo builds either an image-only share or a
 * webpage-style share for that target and starts it. The SDK listener sets a page-reload flag,
 * turns each outcome into a Message for the Handler, which calls the saved callback, and reports
 * the outcome through reportResult. Every call replaces all static state, so a later call also
 * takes over the callback for an earlier pending share.
 */
package com.melrolix.gxmobile.download;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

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

import com.melrolix.gxmobile.entity.SignedRequest;
import com.melrolix.gxmobile.manager.WebMenuManager;
import com.melrolix.gxmobile.network.ApiClient;
import com.melrolix.gxmobile.ui.R;
import com.melrolix.gxmobile.utils.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
    private static ShareCallback listener;//分享的回调
    /**
     * Content from the latest share call, read by shareTo, its listener and reportResult; each
     * starts empty and is replaced on every call.
     */
    private static String title = "";
    private static String url = "";
    private static String text = "";
    private static String imageUrl = "";
    private static String imagePath = "";   // 图片下载到本地的路径
    private static String siteName = "";
    private static String siteUrl = "";
    /**
     * Copied from type. "1" selects an image-only share of localImagePath in every branch; any
     * other value selects a webpage-style share.
     */
    private static String shareMode = "";// 1:有本地图片
    /**
     * Copied from the imagePath parameter and used only in mode "1"; the imagePath field instead
     * holds pathImagePath.
     */
    private static String localImagePath = "";
    /**
     * Kept for string lookups in the error listener and for reportResult, which takes no activity
     * parameter.
     */
    private static Activity activity;
    /**
     * Rebuilt in every share call before shareTo runs, so the listener methods always find it set.
     */
    private static Handler handler;
    /**
     * True when pathImagePath is non-empty; webpage shares then send that file instead of
     * imageUrl.
     */
    private static boolean hasImagePath = true;
    // 记录选择的分享内容提供源
    private static List<String> platforms = null;

    /**
     * 分享动作
     *
     * @param activity            上下文
     * @param channelString       要分享到的平台
     * @param type                分享类型,1 为本地图片分享,其他为图文分享
     * @param imagePath           本地图片地址
     * @param map                 可选平台信息字符串,可为空,如 wechat|sina|sina
     * @param excludeNotInClients 只保留列出的平台，多个平台间使用逗号
     * @param title               标题
     * @param url                 链接
     * @param text                内容
     * @param pathImagePath       图片下载到本地的路径
     * @param imageUrl            图片的网络路径
     * @param siteName            站点名称
     * @param siteUrl             站点链接
     * @param callback            分享完成后的回调对象
     */
    public static void share(final Activity activity, String channelString, String type, String imagePath, String map, String excludeNotInClients, String title, String url, String text,
                             String pathImagePath, String imageUrl, String siteName, String siteUrl,
                             ShareCallback callback) {
        // map picks groups by '|'-separated names wechat, qq and sina, matched case-sensitively.
        // Unknown names add nothing, and an empty map, or one made only of '|' characters, selects
        // every target.
        if (!TextUtils.isEmpty(map)) {
            String[] maps = map.split("[|]+");
            if (maps != null && maps.length > 0) {
                platforms = new ArrayList<>();
                for (int i = 0; i < maps.length; i++) {
                    if (maps[i].equals("wechat"))
                        platforms.addAll(WebMenuManager.getWechatList());
                    else if (maps[i].equals("qq"))
                        platforms.addAll(WebMenuManager.getTencentList());
                    else if (maps[i].equals("sina"))
                        platforms.addAll(WebMenuManager.getSinaList());
                }
            }else {
                platforms = WebMenuManager.getAllShareList();
            }
        } else {
            // 所有客户端
            platforms = WebMenuManager.getAllShareList();
        }
        listener = callback;
        /**处理要排除的客户端*/
        if (!TextUtils.isEmpty(excludeNotInClients)) {
            // Keeps only the entries named in the comma list, ignoring case, and removes the rest;
            // items are not trimmed, so " qq" matches nothing.
            String[] temp = excludeNotInClients.split(",");
            for (Iterator<String> it = platforms.iterator(); it.hasNext(); ) {
                String channel = it.next();
                boolean isRemove = true;
                for (String excludeChannel : temp) {
                    if (channel.equalsIgnoreCase(excludeChannel)) {
                        isRemove = false;
                        break;
                    }
                }
                if (isRemove)
                    it.remove();
            }
        }

        ShareManager.title = title;
        ShareManager.url = url;
        ShareManager.text = text;
        ShareManager.imageUrl = imageUrl;
        // The parameter names cross here: pathImagePath fills the imagePath field used by webpage
        // shares, and the imagePath parameter fills localImagePath used by mode "1".
        ShareManager.imagePath = pathImagePath;
        ShareManager.siteName = siteName;
        ShareManager.siteUrl = siteUrl;
        ShareManager.shareMode = type;
        ShareManager.localImagePath = imagePath;
        ShareManager.activity = activity;
        if (TextUtils.isEmpty(pathImagePath))
            hasImagePath = false;
        else
            hasImagePath = true;

        // The no-argument Handler binds to the calling thread's Looper. Messages are delivered
        // there and read the listener field at delivery time.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (listener != null) {
                    // 0 carries a String[] of SDK name and message; 1 and 2 carry a single key
                    // string. With no listener set, every message is dropped.
                    if (msg.what == 0) {
                        String obj[] = (String[]) msg.obj;
                        String platform = obj[0];
                        String message = obj[1];
                        listener.onError(platform, message);
                    } else if (msg.what == 1) {
                        String platform = (String) msg.obj;
                        listener.onComplete(platform);
                    } else if (msg.what == 2) {
                        String platform = (String) msg.obj;
                        listener.onCancel(platform);
                    }
                }
            }
        };
        // channelString is matched case-insensitively against the WebMenuManager keys in
        // shareTo; it is used as given and is not checked against platforms.
        shareTo(activity, channelString);
    }

    /**
     * Everything runs inside one try. A key matching none of the six constants, or a null
     * shareMode in any branch except sina, throws inside it and is only printed, so nothing is
     * shared and no callback runs.
     */
    private static void shareTo(final Activity activity, String platform) {
        try {
            Platform.ShareParams sp = new Platform.ShareParams();
            Platform sdPlatform = null;
            if (WebMenuManager.wechat.equalsIgnoreCase(platform)) {
                // Mode "1" sends an image-only share of localImagePath with type SHARE_IMAGE, and
                // no title, text or link.
                if (shareMode.equals("1")) {
                    sp.setShareType(Platform.SHARE_IMAGE);//如果分享是图片，则该字段为Platform.SHARE_IMAGE
                    sp.setImagePath(localImagePath);
                } else {
                    // Otherwise a webpage card is sent, with the downloaded image when
                    // hasImagePath is true and the image URL when it is not.
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title);  //微信消息中的title
                    sp.setText(text);   //微信消息中的text
                    if (hasImagePath)
                        sp.setImagePath(ShareManager.imagePath);
                    else
                        sp.setImageUrl(ShareManager.imageUrl);
                    sp.setUrl(url);
                }
                sdPlatform = ShareSDK.getPlatform(Wechat.NAME);
            } else if (WebMenuManager.wechatmoments.equalsIgnoreCase(platform)) {
                if (shareMode.equals("1")) {
                    sp.setShareType(Platform.SHARE_IMAGE);
                    sp.setImagePath(localImagePath);
                } else {
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setTitle(title);  //微信title
                    sp.setText(text);   //微信消息中的text
                    if (hasImagePath)
                        sp.setImagePath(ShareManager.imagePath);
                    else
                        sp.setImageUrl(ShareManager.imageUrl);
                    sp.setUrl(url);
                }
                sdPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
            } else if (WebMenuManager.sinaweibo.equalsIgnoreCase(platform)) {
                // Sina checks for an empty mode first, so a null type reaches the else branch
                // here. Mode "1" sends the local image plus text; otherwise text is sent with the
                // downloaded image when there is one, and never imageUrl.
                if (!TextUtils.isEmpty(shareMode) && shareMode.equals("1")) {
                    sp.setShareType(Platform.SHARE_IMAGE);
                    sp.setImagePath(localImagePath);
                    sp.setText(text);
                } else {
                    sp.setText(text);  //sina必须text

                    if (hasImagePath)
                        sp.setImagePath(imagePath); //已经下完了，从本地路径读
                }
                sdPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
            } else if (WebMenuManager.qq.equalsIgnoreCase(platform)) {
                if (shareMode.equals("1")) {
                    // For QQ, QZone and Tencent Weibo, mode "1" sets only the image path, with no
                    // share type or text.
                    sp.setImagePath(localImagePath);

                } else {
                    sp.setTitle(title);  //qq title请使用这个字段，不可以使用setText
                    sp.setTitleUrl(url);
                    sp.setText(text);
                    if (hasImagePath)
                        sp.setImagePath(imagePath);
                    else
                        sp.setImageUrl(imageUrl);
                }
                sdPlatform = ShareSDK.getPlatform(QQ.NAME);
            } else if (WebMenuManager.qzone.equalsIgnoreCase(platform)) {
                if (shareMode.equals("1")) {
                    sp.setImagePath(localImagePath);
                } else {
                    sp.setText(text);
                    sp.setTitle(title);  //qq title请使用这个字段，不可以使用setText
                    sp.setTitleUrl(url);
                    if (hasImagePath)
                        sp.setImagePath(imagePath);
                    else
                        sp.setImageUrl(imageUrl);
                    // Site name and link are set only for a QZone webpage share.
                    sp.setSite(siteName);
                    sp.setSiteUrl(siteUrl);//分享到空间
                }
                sdPlatform = ShareSDK.getPlatform(QZone.NAME);
            } else if (WebMenuManager.tencentweibo.equalsIgnoreCase(platform)) {
                if (shareMode.equals("1")) {
                    sp.setImagePath(localImagePath);
                } else {
                    sp.setText(text);
                    if (hasImagePath)
                        sp.setImagePath(imagePath);
                    else
                        sp.setImageUrl(imageUrl);
                }
                sdPlatform = ShareSDK.getPlatform(TencentWeibo.NAME);
            }
            /**执行图文分享*/
            sdPlatform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onError(Platform platform, int i, final Throwable t) {
                    // 分享有回调修改为表需刷新
                    App.getPrefs().putBoolean("is_reload_url", true);
                    // The reload flag above is set first for every outcome: error, complete and
                    // cancel alike.
                    t.printStackTrace();
                    Log.e("ShareManager", "分享回调-onError-" + t.getMessage());
                    // The checks run in order on t.toString(), which holds the class name and the
                    // message. Both WeChat exceptions give the same text. The case-sensitive
                    // "error" test skips text that also holds "repeat content", which maps to
                    // repeat_content.
                    String message = "";
                    if (t instanceof WechatClientNotExistException)
                        message = activity.getResources().getString(R.string.wechat_client_inavailable);
                    else if (t instanceof WechatTimelineNotSupportedException)
                        message = activity.getResources().getString(R.string.wechat_client_inavailable);
                    else if (t instanceof Throwable && t.toString() != null && t.toString().contains("prevent duplicate publication"))
                        message = activity.getResources().getString(R.string.prevent_duplicate);
                    else if(t.toString().contains("error") && !t.toString().contains("repeat content"))
                        message = activity.getResources().getString(R.string.share_failed_error);
                    else if (t instanceof Throwable && t.toString() != null && t.toString().contains("repeat content"))
                        message = activity.getResources().getString(R.string.repeat_content);
                    else
                        message = activity.getResources().getString(R.string.share_failed);

                    // The error message carries the raw SDK name from platform.getName(), while
                    // complete and cancel carry the WebMenuManager key from toPlatformKey.
                    Message message_error = new Message();
                    message_error.what = 0;
                    String obj[] = new String[2];
                    obj[0] = platform.getName();
                    obj[1] = message;
                    message_error.obj = obj;
                    // Posting hands the result to the thread that called share, instead of calling
                    // the listener directly in this method.
                    handler.sendMessage(message_error);
                    // remark is the throwable's own message, which may be null; JSONObject.put
                    // with a null value removes the key, so the report then has no remark.
                    reportResult(platform.getName(), title, url, t.getMessage());
                }

                @Override
                public void onComplete(Platform platform, int i,
                                       HashMap<String, Object> hashMap) {
                    // 分享有回调修改为表需刷新
                    App.getPrefs().putBoolean("is_reload_url", true);
                    Log.i("ShareManager", "分享回调-onComplete-" + platform.getName());

                    Message message = new Message();
                    message.what = 1;
                    // Converts the SDK name back to its WebMenuManager key; a name outside the six
                    // gives "".
                    message.obj = toPlatformKey(platform.getName());
                    handler.sendMessage(message);
                    Log.i("ShareManager", "回调成功");

                    // The report uses the SDK name, not the key.
                    reportResult(platform.getName(), title, url, "成功分享");

                }

                @Override
                public void onCancel(Platform platform, int i) {
                    // 分享有回调修改为表需刷新
                    App.getPrefs().putBoolean("is_reload_url", true);
                    Log.i("ShareManager", "分享回调-onCancel-" + platform.getName());
                    Message message = new Message();
                    message.what = 2;
                    message.obj = toPlatformKey(platform.getName());
                    handler.sendMessage(message);
                    reportResult(platform.getName(), title, url, "取消分享");
                }
            });

            // Outcomes come back only through the listener set above.
            sdPlatform.share(sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an SDK platform name back to its WebMenuManager key, ignoring case, and returns
     * "" when the name is not one of the six. platform must not be null.
     */
    private static String toPlatformKey(String platform) {
        return platform.equalsIgnoreCase(SinaWeibo.NAME) ? WebMenuManager.sinaweibo :
                platform.equalsIgnoreCase(QQ.NAME) ? WebMenuManager.qq :
                        platform.equalsIgnoreCase(Wechat.NAME) ? WebMenuManager.wechat :
                                platform.equalsIgnoreCase(WechatMoments.NAME) ? WebMenuManager.wechatmoments :
                                        platform.equalsIgnoreCase(QZone.NAME) ? WebMenuManager.qzone :
                                                platform.equalsIgnoreCase(TencentWeibo.NAME) ? WebMenuManager.tencentweibo :
                                                        "";
    }

    /**
     * 点击分享结果反馈
     */
    public static void reportResult(String plat,String title,String shareUrl,String remark){
        //插入点击分享结果反馈，13021
        JSONObject obj = new JSONObject();
        // If a put fails, it is printed and the partly filled object still goes out.
        try {
            obj.put("plat",plat);
            obj.put("mobile", App.getLoginState());
            obj.put("title", title);
            obj.put("url", shareUrl);
            obj.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent as a SignedRequest with the code as given and the JSON text as the body.
        SignedRequest request = new SignedRequest("13021",obj.toString());
        // Relies on the activity saved by the latest share call. Both callbacks are empty, so the
        // report's result is ignored.
        ApiClient addressRequester = new ApiClient(activity,
                "https://portal.example/zt-portal/zt/mobile/client",
                new ApiClient.ClientCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }
                    @Override
                    public void onFailure(String exception) {

                    }
                });
        addressRequester.sendRequest(request,activity);
    }

    /**
     * complete and cancel receive a WebMenuManager key; error receives the SDK platform
     * name. All three run on the thread that called share.
     */
    public interface ShareCallback {
        // 分享成功
        void onComplete(String platform);
        //分享错误
        void onError(String platform, String e);
        //取消分享
        void onCancel(String platform);
    }
}
