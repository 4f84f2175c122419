/*
 * Closes the hosting activity when the web page invokes this plugin; the action and message
 * arguments are ignored. A failure is printed and shown in a long toast with the exception
 * message.
 */
package com.melrolix.library.jsinterface.plugin.event;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.base.YHXXJSPlugin;

public class BackPlugin  implements YHXXJSPlugin {

    @Override
    public void exec(Activity activityContext, WebView wv, int action, String msg) {
        try {
            activityContext.finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activityContext,"Native\u63a5\u53e3\u5c42\u5f02\u5e38\uff1a" + e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * No result is expected here, so this callback does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }


}
