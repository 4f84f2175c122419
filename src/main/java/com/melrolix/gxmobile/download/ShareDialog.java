/*
 * Shows a full-width dialog at the bottom of the screen with a grid of share targets, and when one
 * is tapped sends the stored content to that target through ShareSDK. showShareDialog picks the
 * targets, saves the content, activity and callback in static fields, shows the dialog and then
 * creates the Handler. shareTo runs from a grid click and reads those statics to fill the share
 * parameters. The SDK listener turns each outcome into a Message for that Handler, which calls the
 * saved callback, and also sends the outcome to the server through reportResult. Every call
 * overwrites all static state, so only the latest dialog's content and callback are used.
 */
package com.melrolix.gxmobile.download;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.mob.tools.utils.ResHelper;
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

public class ShareDialog {
    private static ShareActionCallback callback;//分享的回调
    /**
     * Content from the latest showShareDialog call, read by shareTo and reportResult; each starts
     * empty and is replaced on every call.
     */
    private static String title = "";
    private static String url = "";
    private static String text = "";
    private static String imageUrl = "";
    private static String imagePath = "";
    private static String siteName = "";
    private static String siteUrl = "";

    /**
     * Kept for resource lookups in shareTo and its listener, and for reportResult, which takes no
     * activity parameter.
     */
    private static Activity activity;
    /**
     * Rebuilt at the end of every showShareDialog call on the calling thread; the SDK listener
     * posts outcome messages to whichever Handler is stored here when the outcome arrives.
     */
    private static Handler handler;
    /**
     * True when imagePath is non-empty; shareTo then sends the local file, and otherwise sends
     * imageUrl where the target accepts one.
     */
    private static boolean hasImagePath = true;
    // 记录选择的分享内容提供源
    private static List<String> platforms = null;

    /**
     * 分享动作
     *
     * @param activity            上下文
     * @param channelString       要分享的平台信息字符串,可为空,如 wechat|sina|sina
     * @param excludeNotInClients 只保留列出的平台，多个平台间使用逗号
     * @param title               标题
     * @param url                 链接
     * @param text                内容
     * @param imagePath           图片地址
     * @param imageUrl            图片的网络路径
     * @param siteName            站点名称
     * @param siteUrl             站点链接
     * @param callback            分享完成后的回调对象
     */
    public static void showShareDialog(final Activity activity, String channelString, String excludeNotInClients, String title, String url, String text, String imagePath, String imageUrl, String siteName, String siteUrl, ShareActionCallback callback) {
        // A null or empty channelString shows every target from getAllShareList.
        if (!TextUtils.isEmpty(channelString)) {
            // The regex splits on runs of '|', so "wechat||sina" gives two names. A leading '|'
            // gives an empty first name, which matches nothing. A string made only of '|'
            // characters splits to an empty array and falls to the else branch.
            String[] maps = channelString.split("[|]+");
            if (maps != null && maps.length > 0) {
                // Starts a fresh list on each call. Matching is case-sensitive, so "WeChat" adds
                // nothing, names other than wechat, qq and sina are skipped, and a repeated name
                // adds its group again.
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
        // Set before the dialog shows; the Handler reads this field when each message arrives, not
        // when the Handler is created.
        ShareDialog.callback = callback;
        /**处理要排除的客户端*/
        if (!TextUtils.isEmpty(excludeNotInClients)) {
            // Keeps only the targets named in the comma list and removes the rest, comparing
            // case-insensitively. For example, a list holding "qq" and "wechat" with the value
            // "QQ" keeps only "qq". Items are not trimmed, so " qq" matches nothing. An empty
            // value skips filtering.
            String[] temp = excludeNotInClients.split(",");
            // Removing through the iterator lets the list shrink during the loop without a
            // ConcurrentModificationException.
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

        ShareDialog.title = title;
        ShareDialog.url = url;
        ShareDialog.text = text;
        ShareDialog.imagePath = imagePath;
        ShareDialog.imageUrl = imageUrl;
        ShareDialog.siteName = siteName;
        ShareDialog.siteUrl = siteUrl;
        ShareDialog.activity = activity;
        if (TextUtils.isEmpty(imagePath))
            hasImagePath = false;
        else
            hasImagePath = true;

        // The layout is inflated with no parent, so its root layout params are not applied; the
        // window size is set further down instead.
        final Dialog dialog = new Dialog(activity, R.style.share_dialog_style);
        final LinearLayout llContent = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.share, null);

        // The exit button cancels the dialog without starting a share or sending any callback.
        View view = llContent.findViewById(R.id.share_exit_button);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        GridView gridView = (GridView) llContent.findViewById(R.id.share_gridview);
        // The adapter reads the static platforms list on every call, so its count and cells follow
        // the list that the latest call built.
        gridView.setAdapter(new BaseAdapter() {
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new cell is inflated for every position; convertView is not reused.
                LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.share_item, null);
                TextView tv = (TextView) ll.findViewById(R.id.share_gridview_item_textview);
                ImageView iv = (ImageView) ll.findViewById(R.id.share_gridview_item_imageView);
                final String channel = platforms.get(position);
                // The target key doubles as a resource name: key k looks up string k and bitmap
                // "logo_" + k. A label id of zero or less leaves the text empty.
                int textId = ResHelper.getStringRes(activity, channel);
                int imgId = ResHelper.getBitmapRes(activity, "logo_" + channel);
                tv.setText(textId > 0 ? activity.getString(textId) : "");
                iv.setImageBitmap(
                        BitmapFactory.decodeResource(activity.getResources(), imgId));

                ll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 分享有回调修改为表需刷新
                        App.getPrefs().putBoolean("is_reload_url", true);
                        // The dialog closes before shareTo runs. Each cell has its own final
                        // channel, so it shares to its own target.
                        dialog.dismiss();
                        shareTo(activity, channel);
                    }
                });
                return ll;
            }

            // Ids and item objects are never used; getView reads platforms directly by position.
            public long getItemId(int position) {
                return 0;
            }

            public Object getItem(int position) {
                return null;
            }

            public int getCount() {
                return platforms.size();
            }
        });

        // Back key and touches outside the window both close the dialog; neither starts a share.
        dialog.setContentView(llContent);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Full width, height wrapped to the content, pinned to the bottom edge, animated with the
        // share_dialog_animation style.
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = android.view.WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.share_dialog_animation);
        dialog.show();

        // Created after show(), but before any grid click can run, because clicks are delivered
        // later on this same thread. The no-argument Handler binds to this thread's Looper, so the
        // callback methods run here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (ShareDialog.callback != null) {
                    // Codes: 0 is an error carrying a two-string array of SDK name and message; 1
                    // is complete and 2 is cancel, each carrying one key string. Other codes, and
                    // any message when no callback is set, are dropped.
                    if (msg.what == 0) {
                        String obj[] = (String[]) msg.obj;
                        String platform = obj[0];
                        String message = obj[1];
                        ShareDialog.callback.onError(platform, message);
                    } else if (msg.what == 1) {
                        String platform = (String) msg.obj;
                        ShareDialog.callback.onComplete(platform);
                    } else if (msg.what == 2) {
                        String platform = (String) msg.obj;
                        ShareDialog.callback.onCancel(platform);
                    }
                }
            }
        };
    }

    /**
     * Fills ShareParams from the static content for one target key, picks the matching SDK
     * platform, registers the outcome listener and starts the share. The key is compared
     * case-insensitively with the six WebMenuManager constants.
     */
    private static void shareTo(final Activity activity, String platform) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // platform must be one of the six WebMenuManager keys; otherwise this stays null and
        // the listener call below throws out of the click handler.
        Platform sdPlatform = null;
        // WeChat friends and Moments both send a webpage card with title, text, link and one image
        // source.
        if (WebMenuManager.wechat.equalsIgnoreCase(platform)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);  //微信消息中的title
            sp.setText(text);   //微信消息中的text
            if (hasImagePath)
                sp.setImagePath(imagePath);
            else
                sp.setImageUrl(imageUrl);
            sp.setUrl(url);
            sdPlatform = ShareSDK.getPlatform(Wechat.NAME);
        } else if (WebMenuManager.wechatmoments.equalsIgnoreCase(platform)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);  //微信title
            sp.setText(text);   //微信消息中的text
            if (hasImagePath)
                sp.setImagePath(imagePath);
            else
                sp.setImageUrl(imageUrl);
            sp.setUrl(url);
            sdPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        } else if (WebMenuManager.sinaweibo.equalsIgnoreCase(platform)) {
            // Sina gets only the text and, when imagePath is set, the local image; title, link and
            // imageUrl are not sent.
            sp.setText(text);  //sina必须text
            if (hasImagePath)
                sp.setImagePath(imagePath); //已经下完了，从本地路径读
            sdPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        } else if (WebMenuManager.qq.equalsIgnoreCase(platform)) {
            sp.setTitle(title);  //qq title请使用这个字段，不可以使用setText
            // QQ and QZone carry the link through setTitleUrl, not setUrl.
            sp.setTitleUrl(url);
            sp.setText(text);
            if (hasImagePath)
                sp.setImagePath(imagePath);
            else
                sp.setImageUrl(imageUrl);
            sdPlatform = ShareSDK.getPlatform(QQ.NAME);
        } else if (WebMenuManager.qzone.equalsIgnoreCase(platform)) {
            sp.setText(text);
            sp.setTitle(title);  //qq title请使用这个字段，不可以使用setText
            sp.setTitleUrl(url);
            if (hasImagePath)
                sp.setImagePath(imagePath);
            else
                sp.setImageUrl(imageUrl);
            // Only QZone receives the site name and site link.
            sp.setSite(siteName);
            sp.setSiteUrl(siteUrl);//分享到空间
            sdPlatform = ShareSDK.getPlatform(QZone.NAME);
        } else if (WebMenuManager.tencentweibo.equalsIgnoreCase(platform)) {
            // Tencent Weibo gets the text and one image source, with no title or link.
            sp.setText(text);
            if (hasImagePath)
                sp.setImagePath(imagePath);
            else
                sp.setImageUrl(imageUrl);
            sdPlatform = ShareSDK.getPlatform(TencentWeibo.NAME);
        }
        /**执行图文分享*/
        sdPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, final Throwable t) {
                t.printStackTrace();
                Log.e("ShareManager", "分享回调-onError-" + t.getMessage());
                // The order of the tests decides the text. The two WeChat exception types come
                // first, then substring tests on t.toString(), which includes the class name. For
                // example, "Throwable: error, repeat content" fails the "error" test because it
                // also holds "repeat content", so it gets repeat_content. A text with neither word
                // gets share_failed.
                String message = "";
                if (t instanceof WechatClientNotExistException)
                    message = activity.getResources().getString(R.string.wechat_client_inavailable);
                else if (t instanceof WechatTimelineNotSupportedException)
                    message = activity.getResources().getString(R.string.wechat_client_inavailable);
                else if (t instanceof Throwable && t.toString() != null && t.toString().contains("prevent duplicate publication"))
                    message = activity.getResources().getString(R.string.prevent_duplicate);
                else if (t.toString().contains("error") && !t.toString().contains("repeat content"))
                    message = activity.getResources().getString(R.string.share_failed_error);
                else if (t instanceof Throwable && t.toString() != null && t.toString().contains("repeat content"))
                    message = activity.getResources().getString(R.string.repeat_content);
                else
                    message = activity.getResources().getString(R.string.share_failed);

                // The error message carries the raw SDK name, while complete and cancel carry the
                // WebMenuManager key.
                Message message_error = new Message();
                message_error.what = 0;
                String obj[] = new String[2];
                obj[0] = platform.getName();
                obj[1] = message;
                message_error.obj = obj;
                // Posted instead of called directly, so the callback runs on the Handler's thread.
                handler.sendMessage(message_error);
                // The report uses the SDK name, and the throwable's message as remark.
                reportResult(platform.getName(), title, url, t.getMessage());
            }

            @Override
            public void onComplete(Platform platform, int i,
                                   HashMap<String, Object> hashMap) {
                Log.i("ShareManager", "分享回调-onComplete-" + platform.getName());

                Message message = new Message();
                message.what = 1;
                // Turns the SDK name back into the key used to build the grid, or "" for a name
                // outside the six.
                message.obj = toPlatformKey(platform.getName());
                handler.sendMessage(message);
                Log.i("ShareManager", "回调成功");

                reportResult(platform.getName(), title, url, "分享成功");

            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("ShareManager", "分享回调-onCancel-" + platform.getName());
                Message message = new Message();
                message.what = 2;
                message.obj = toPlatformKey(platform.getName());
                handler.sendMessage(message);
                reportResult(platform.getName(), title, url, "取消分享");
            }
        });
        // Starts the share; its outcome comes back only through the listener set above.
        sdPlatform.share(sp);
    }

    /**
     * Maps an SDK platform name back to its WebMenuManager key, ignoring case, and returns
     * "" for any other name. platform must not be null.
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
    public static void reportResult(String plat,String title,String share_url,String remark){
        //插入点击分享结果反馈，13021
        JSONObject obj = new JSONObject();
        // Every key is a literal. If a put fails, the exception is printed and the partly filled
        // object is still sent.
        try {
            obj.put("plat",plat);
            // mobile is whatever App.getLoginState() returns.
            obj.put("mobile", App.getLoginState());
            obj.put("title", title);
            obj.put("url", share_url);
            obj.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request code is passed as given, with the JSON text as the body.
        SignedRequest request = new SignedRequest("13021",obj.toString());
        // Uses the static activity saved by the latest showShareDialog call, not a parameter. Both
        // callbacks are empty, so the report's result is ignored and nothing is retried.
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
     * name. All three run on the thread that called showShareDialog.
     */
    public interface ShareActionCallback {
        // 分享成功
        void onComplete(String platform);

        //分享错误
        void onError(String platform, String e);

        //取消分享
        void onCancel(String platform);
    }
}
