package com.melrolix.gxmobile.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.melrolix.gxmobile.utils.App;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 网页调用客户端的接口，以 "js_invoke" 注册到 WebView。
 * 返回键：页面的 clientDirectorCallBack() 结果交给 handleJSBack；
 * 选图上传、选图裁剪上传、选联系人：打开系统界面，结果由宿主界面的 onActivityResult 处理
 * （uploadImgResult / getSelectMobile 回传页面）；微信支付：记下结果页地址和订单号，交给微信，
 * 支付结果由 WXPayEntryActivity 带到结果页。
 */
public class WebAppBridge {

    /** Request codes the hosts' onActivityResult handle. */
    public static final int REQUEST_SELECT_CONTACT = 0;
    public static final int REQUEST_UPLOAD_IMAGE = 1001;
    public static final int REQUEST_CLIP_IMAGE = 1002;

    public interface PageBackListener {
        /** true: close the page; false: go back as the back key does. */
        void onBackResult(boolean backHome);
    }

    protected final Activity activity;
    protected final WebView webView;
    protected final String url;
    protected final String backMode;
    private final PageBackListener listener;

    public WebAppBridge(Activity activity, WebView webView, String url, String backMode, PageBackListener listener) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.backMode = backMode;
        this.listener = listener;
    }

    /**
     * Result of the page's clientDirectorCallBack(): "true" or "1" closes the page; anything else
     * (also the error of a page without that function) goes back.
     */
    @JavascriptInterface
    public void handleJSBack(String result) {
        Log.i("WebAppBridge", "handleJSBack:" + result);
        listener.onBackResult("true".equals(result) || "1".equals(result));
    }

    /** Picks a picture to upload; the host uploads it and calls the page's uploadImgResult. */
    @JavascriptInterface
    public void uploadImg() {
        pickImage(REQUEST_UPLOAD_IMAGE);
    }

    /** Picks a picture, crops it square, then the host uploads it as uploadImg does. */
    @JavascriptInterface
    public void uploadClipImg() {
        pickImage(REQUEST_CLIP_IMAGE);
    }

    /** Picks a contact; the host hands the number to the page's getSelectMobile. */
    @JavascriptInterface
    public void selectMobile() {
        start(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_SELECT_CONTACT);
    }

    /**
     * Starts a WeChat payment from the page's order: {appid, partnerid, prepayid, noncestr, timestamp,
     * package, sign, callBackUrl, orderNo, isMiniPay ("1": mini-program pay)}.
     */
    @JavascriptInterface
    public void wxPay(String order) {
        try {
            JSONObject json = new JSONObject(order);
            App.WXpayCallBackUrl = json.optString("callBackUrl");
            App.WXpayOrderno = json.optString("orderNo");
            App.isMiniWxPay = "1".equals(json.optString("isMiniPay"));
            PayReq req = new PayReq();
            req.appId = json.optString("appid");
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.packageValue = json.optString("package");
            req.sign = json.optString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
            api.registerApp(req.appId);
            api.sendReq(req);
        } catch (Exception e) {
            Log.e("WebAppBridge", "wxPay:" + e.getMessage());
        }
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, requestCode);
    }

    private void start(final Intent intent, final int requestCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }
}
