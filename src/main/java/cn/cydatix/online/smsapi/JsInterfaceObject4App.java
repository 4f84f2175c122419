/*
 * Backs the card page's JavaScript object Android. It copies text to the clipboard, opens a
 * message conversation and then closes, or closes the page. Closing runs the given callback if
 * there is one and otherwise finishes the activity.
 */
package cn.cydatix.online.smsapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 卡片页面里的JS对象"Android"：复制、打开短信会话、关闭。
 */
class JsInterfaceObject4App {
    private Activity activity;
    private String modelId;
    private String address;
    /**
     * When this is null, close finishes the activity instead.
     */
    private Runnable onClose;

    /**
     * @param onClose 页面要求关闭时执行；为null时结束activity
     */
    JsInterfaceObject4App(Activity activity, String modelId, String address, Runnable onClose) {
        this.activity = activity;
        this.modelId = modelId;
        this.address = address;
        this.onClose = onClose;
    }

    @JavascriptInterface
    public void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the sender's address and its text is the string passed in from the
        // page, here the verification code.
        clipboard.setPrimaryClip(ClipData.newPlainText(this.address, text));
    }

    @JavascriptInterface
    public void openConversation(int threadId) {
        try {
            // If no app handles the conversation URI, the error is ignored, so the card still
            // closes below.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("content://mms-sms/conversations/" + threadId)));
        } catch (ActivityNotFoundException ignored) {
        }
        // Opening a conversation always closes the card as well.
        close();
    }

    @JavascriptInterface
    public void close() {
        // JavaScript interface calls arrive on a WebView background thread, and the callback or
        // finish() runs on that same thread.
        if (this.onClose != null) {
            this.onClose.run();
        } else {
            this.activity.finish();
        }
    }
}
