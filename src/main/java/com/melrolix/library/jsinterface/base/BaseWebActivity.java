/*
 * Exposes one JS object to a web view. Its exec method takes a JSON string, moves the call to the
 * UI thread and dispatches on the action field to one of the ten plugins registered in the
 * constructor. Each plugin's request code comes from its position in the insertion-ordered map,
 * and onActivityResult maps a returning code back to that same position to hand the result to the
 * plugin. An unknown action, or any exception in parsing or in the plugin, shows a toast.
 */
package com.melrolix.library.jsinterface.base;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.plugin.barcode.ScanBarcodePlugin;
import com.melrolix.library.jsinterface.plugin.camera.CameraPlugin;
import com.melrolix.library.jsinterface.plugin.capture.CapturePlugin;
import com.melrolix.library.jsinterface.plugin.contact.ContactsPlugin;
import com.melrolix.library.jsinterface.plugin.contact.SelectOneContactPlugin;
import com.melrolix.library.jsinterface.plugin.device.DeviceInfoPlugin;
import com.melrolix.library.jsinterface.plugin.device.NetworkStatusPlugin;
import com.melrolix.library.jsinterface.plugin.event.BackPlugin;
import com.melrolix.library.jsinterface.plugin.event.ShowToastPlugin;
import com.melrolix.library.jsinterface.plugin.share.SharePlugin;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 带 JS 插件接口的网页基类。页面调用 window.yhxx.exec('{"action":..,"callback":..,"parameter":{..}}')，
 * 按 action 交给对应插件执行；插件启动的界面返回时由 onActivityResult 交回该插件。
 */
public class BaseWebActivity extends BasePermissionActivity {

    /** Name of the JS object the page calls. */
    public static final String JS_INTERFACE_NAME = "yhxx";

    /** Request codes of the plugins start here (one per plugin, in registration order). */
    private static final int PLUGIN_REQUEST_BASE = 0x7B00;

    /**
     * LinkedHashMap keeps insertion order, which fixes each plugin's request code; reordering the
     * puts changes the codes.
     */
    private final Map<String, YHXXJSPlugin> plugins = new LinkedHashMap<>();

    public BaseWebActivity() {
        plugins.put("scanBarcode", new ScanBarcodePlugin());
        plugins.put("camera", new CameraPlugin());
        plugins.put("capture", new CapturePlugin());
        plugins.put("contacts", new ContactsPlugin());
        plugins.put("selectOneContact", new SelectOneContactPlugin());
        plugins.put("deviceInfo", new DeviceInfoPlugin());
        plugins.put("networkStatus", new NetworkStatusPlugin());
        plugins.put("back", new BackPlugin());
        plugins.put("showToast", new ShowToastPlugin());
        plugins.put("share", new SharePlugin());
    }

    /**
     * Registers the plugin interface on the web view.
     */
    public void addJavascriptInterface(final WebView webView) {
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void exec(final String json) {
                // Methods of a JavaScript interface object are called off the UI thread, so the
                // dispatch is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(webView, json);
                    }
                });
            }
        }, JS_INTERFACE_NAME);
    }

    private void dispatch(WebView webView, String json) {
        try {
            // getString throws when the action field is missing or the JSON is malformed; the
            // catch below turns this into a toast.
            String action = new JSONObject(json).getString("action");
            // Codes count up from the base by position: scanBarcode gets the base, camera gets
            // base + 1, and share gets base + 9.
            int requestCode = PLUGIN_REQUEST_BASE;
            for (Map.Entry<String, YHXXJSPlugin> entry : plugins.entrySet()) {
                if (entry.getKey().equals(action)) {
                    entry.getValue().exec(this, webView, requestCode, json);
                    return;
                }
                requestCode++;
            }
            // An action with no exactly matching key, including one that differs only in letter
            // case, falls through to this toast.
            Toast.makeText(this, "Native接口层异常：" + action, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Native接口层异常：" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = requestCode - PLUGIN_REQUEST_BASE;
        if (index >= 0 && index < plugins.size()) {
            // An index from 0 to size - 1 picks the plugin at that position. Any other code is
            // handled only by the superclass call above.
            plugins.values().toArray(new YHXXJSPlugin[0])[index].onActivityResult(requestCode, resultCode, data);
        }
    }
}
