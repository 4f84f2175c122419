package com.melrolix.gxmobile.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页调用客户端的接口，以 "js_invoke" 注册到 WebView。
 * 返回键：页面的 clientDirectorCallBack() 结果交给 handleJSBack；
 * 选图上传、选图裁剪上传、选联系人：打开系统界面，结果由宿主界面的 onActivityResult 处理
 * （uploadImgResult / getSelectMobile 回传页面）。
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
