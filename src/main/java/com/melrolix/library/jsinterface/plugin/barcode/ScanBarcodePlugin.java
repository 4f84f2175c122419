/*
 * Bridges a web page's request to scan a barcode into zxing's CaptureActivity and reports the
 * decoded text back to the page by calling a JavaScript function on the WebView. exec stores the
 * activity, WebView and request code, parses the JSON command, and launches the scanner once
 * camera permission is granted. The host must then forward the matching result to
 * onActivityResult, which reads the scan and invokes the callback named in the command. Errors
 * from either step go through handleFailure, which shows a toast and calls the same callback with
 * a fail status.
 */
package com.melrolix.library.jsinterface.plugin.barcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.melrolix.library.jsinterface.base.BasePermissionActivity;
import com.melrolix.library.jsinterface.base.YHXXJSPlugin;

import org.json.JSONObject;

/**
 * 扫描条形码
 */
public class ScanBarcodePlugin implements YHXXJSPlugin {
    private Activity activityContext;
    private WebView wv;
    private int requestCode;
    private String action;
    /**
     * Name of the page's JavaScript function; it stays empty until exec reads the optional
     * callback key, and every later response reuses it.
     */
    private String callBackFunction = "";


    @Override
    public void exec(Activity activityContext, WebView wv, int requestCode, String content) {
        try {
            this.activityContext = activityContext;
            this.wv = wv;
            this.requestCode = requestCode;
            JSONObject jsonObject = new JSONObject(content);
            action = jsonObject.getString("action");
            callBackFunction = jsonObject.optString("callback");
            if (activityContext instanceof BasePermissionActivity) {
                BasePermissionActivity basePermissionActivity = (BasePermissionActivity) activityContext;
                // The scanner starts only when permissionCheck returns true; when it returns
                // false, exec returns here without starting anything or calling back.
                if (basePermissionActivity.permissionCheck(new String[]{Manifest.permission.CAMERA})) {
                    startScanBarcode();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleFailure(e.getMessage());
        }
    }

    private void startScanBarcode() {
        // 扫码界面（zxing 的 CaptureActivity），结果在 onActivityResult 的 barcodeInfo 里
        Intent intent = new Intent(activityContext, CaptureActivity.class);
        activityContext.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            // Only a result intent carrying extras produces a callback; requestCode and resultCode
            // are not consulted.
            if (intent != null && intent.getExtras() != null) {
                String barcodeInfo = intent.getExtras().getString("barcodeInfo", "");
                String successResult = new JSONObject().put("status", "success").put("data", barcodeInfo).toString();
                wv.loadUrl("javascript:" + callBackFunction + "('" + escapeJsString(successResult) + "')");
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleFailure(e.getMessage());
        }
    }

    /**
     * 转义后可安全放入单引号包裹的JS字符串
     */
    private static String escapeJsString(String value) {
        // Backslashes must be doubled before quotes are escaped, or the backslash added in front
        // of each quote would itself be doubled; e.g. a'b\c becomes a\'b\\c. The two
        // line-separator characters are turned into escapes because older JavaScript engines
        // reject them raw inside string literals.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private void handleFailure(String errorMsg) {
        Toast.makeText(activityContext, "Native接口层异常：" + errorMsg, Toast.LENGTH_LONG).show();
        // JSONObject.quote makes the message a valid JSON string, so quotes or newlines in it
        // cannot break the object before it is escaped again for JavaScript.
        String result = "{\"status\":\"fail\",\"data\":" + JSONObject.quote(errorMsg) + "}";
        wv.loadUrl("javascript:" + callBackFunction + "('" + escapeJsString(result) + "')");
    }

}
