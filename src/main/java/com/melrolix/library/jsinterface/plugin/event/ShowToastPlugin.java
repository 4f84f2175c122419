/*
 * Shows a short toast with text sent from the web page. The text is read from a JSON message
 * shaped like {"parameter":{"message":...}}. Parse errors and missing keys are caught and shown in
 * a long toast that includes the exception text.
 */
package com.melrolix.library.jsinterface.plugin.event;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.base.YHXXJSPlugin;

import org.json.JSONObject;

public class ShowToastPlugin implements YHXXJSPlugin {
    @SuppressWarnings("all")
    @Override
    public void exec(Activity activityContext, WebView wv, int requestCode, String msg) {
        Log.i("config","config44--:"+msg);
        try {
            JSONObject jo = new JSONObject(msg);
            JSONObject parameter = jo.getJSONObject("parameter");
            final String message = parameter.getString("message");
            // An empty message shows nothing, but the key must exist, because getString throws
            // when it is absent.
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(activityContext, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activityContext, "Native\u63a5\u53e3\u5c42\u5f02\u5e38\uff1a" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
