/*
 * Opens the device SMS composer, filled in with recipients and a body from a JSON message sent by
 * the web page. exec stores the activity, view and request code in fields, parses action,
 * parameter.phoneNum and parameter.smsContent, then calls handleSendSMS. handleSendSMS reads those
 * fields, so exec must run first. A SecurityException from starting the activity shows a fixed
 * long toast; any other failure shows the exception text.
 */
package com.melrolix.library.jsinterface.plugin.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.base.YHXXJSPlugin;

import org.json.JSONObject;

public class SharePlugin  implements YHXXJSPlugin {

    private String action;
    private String phoneNum;
    private String smsContent;
    private int requestCode;
    private Activity activityContext;
    private WebView wv;

    @Override
    public void exec(Activity activityContext, WebView wv, int requestCode, String msg) {
        Log.i("config","share:"+msg);
        try {
            this.activityContext = activityContext;
            this.wv = wv;
            this.requestCode = requestCode;
            JSONObject jo = new JSONObject(msg);
            // action and phoneNum are required keys and throw when missing, while smsContent falls
            // back to an empty body.
            action = jo.getString("action");
            JSONObject parameter = jo.getJSONObject("parameter");
            phoneNum = parameter.getString("phoneNum");
            smsContent = parameter.optString("smsContent","");
            handleSendSMS();
        } catch (SecurityException e) {
            e.printStackTrace();
            Toast.makeText(activityContext,
                    "\u4e3a\u4fdd\u8bc1\u60a8\u6b63\u5e38\u3001\u5b89\u5168\u7684\u4f7f\u7528\u5ba2\u6237\u7aef\uff0c\u9700\u8981\u83b7\u53d6\u60a8\u7684\u53d1\u9001\u77ed\u4fe1\u6743\u9650\uff0c\u8bf7\u60a8\u5230 \u624b\u673a\uff0d\u8bbe\u7f6e\uff0d\u5e94\u7528\u7ba1\u7406\uff0d\u6743\u9650\u7ba1\u7406 \u4e2d\u5f00\u542f\u3002",
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activityContext,"Native\u63a5\u53e3\u5c42\u5f02\u5e38\uff1a" + e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }


    public void handleSendSMS() throws Exception {
        // Comma-separated numbers are rejoined with semicolons: for example "123,456" becomes
        // "123;456;", and the trailing semicolon is cut off before the smsto URI is built.
        String phoneNums[] = phoneNum.split(",");
        String num = "";
        for (int i = 0; i < phoneNums.length; i++) {
            num += phoneNums[i] + ";";
        }
        // split always returns at least one element, so num is never empty here; an empty phoneNum
        // gives ";" and thus a bare "smsto:" URI.
        Uri uri = Uri.parse("smsto:" + (!TextUtils.isEmpty(num) ? num.substring(0,num.length()-1) : num));
        Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
        intent.putExtra("sms_body", smsContent);
        activityContext.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }



}
