/*
 * Takes a screenshot of the current activity's window when a web page asks for it, and returns the
 * image as Base64 through the JavaScript callback named in the command. exec parses the JSON and
 * then immediately renders the window through SurfaceControl. No other activity is started, so
 * onActivityResult has nothing to do. Failures, including those thrown while drawing, go to
 * handleFailure, which shows a toast and calls the callback with a fail status.
 */
package com.melrolix.library.jsinterface.plugin.capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.base.YHXXJSPlugin;
import com.melrolix.library.jsinterface.utils.ImageUtils;
import com.melrolix.library.jsinterface.utils.thumbnail.ThumbnailLoader;

import org.json.JSONObject;

/**
 * 截图
 */
public class CapturePlugin implements YHXXJSPlugin {
    private Activity activityContext;
    private WebView wv;
    private int requestCode;
    private String action;
    private String callBackFunction = "";
    private ThumbnailLoader thumbnailLoader;


    @Override
    public void exec(Activity activityContext, WebView wv, int requestCode, String content) {
        try {
            thumbnailLoader = new ThumbnailLoader(activityContext);
            this.activityContext = activityContext;
            this.wv = wv;
            this.requestCode = requestCode;
            JSONObject jsonObject = new JSONObject(content);
            action = jsonObject.getString("action");
            callBackFunction = jsonObject.optString("callback");
            // The capture runs synchronously on the calling thread, so the callback fires before
            // exec returns.
            hanleCapture();
        } catch (Exception e) {
            e.printStackTrace();
            handleFailure(e.getMessage());
        }
    }

    private void hanleCapture() throws Exception {
        SurfaceControl surfaceControl=new SurfaceControl();
        // Before the window has been laid out its width or height is 0, and Bitmap.createBitmap
        // then throws, which exec's catch reports.
        Bitmap bitmap=surfaceControl.screenshot(activityContext);
        String base64Str = ImageUtils.bitmapToBase64(bitmap);
        String successResult = "{\"status\":\"success\",\"data\":\"" + base64Str + "\"}";
        wv.loadUrl("javascript:" + callBackFunction + "('" + successResult + "')");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * 转义后可放入单引号包裹的JS字符串
     */
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private void handleFailure(String errorMsg) {
        Toast.makeText(activityContext, "Native接口层异常：" + errorMsg, Toast.LENGTH_LONG).show();
        // The message is quoted as a JSON string, and the object is escaped to fit the
        // single-quoted argument.
        String result = "{\"status\":\"fail\",\"data\":" + JSONObject.quote(errorMsg) + "}";
        wv.loadUrl("javascript:" + callBackFunction + "('" + escapeJsString(result) + "')");
    }

}
