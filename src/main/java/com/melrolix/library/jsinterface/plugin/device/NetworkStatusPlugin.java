/*
 * Reports to a WebView page whether the device is connected and whether the connection is WiFi, as
 * DeviceUtils judges them. exec stores the activity, WebView and callback name, then at once calls
 * handleNetworkStatus, which sends a success JSON to the JavaScript callback. Any exception goes
 * to handleFailure, which shows a toast and sends a fail status. onActivityResult is empty because
 * this plugin starts no other activity.
 */
package com.melrolix.library.jsinterface.plugin.device;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.base.YHXXJSPlugin;
import com.melrolix.library.jsinterface.utils.DeviceUtils;

import org.json.JSONObject;

public class NetworkStatusPlugin implements YHXXJSPlugin {
    private String action;
    private Activity activityContext;

    private WebView wv;

    private int requestCode;

    private String callBackFunction="";



    @Override
    public void exec(Activity activityContext, WebView wv, int requestCode, String jsonString) {
        try {
            this.activityContext = activityContext;
            this.wv = wv;
            this.requestCode=requestCode;
            JSONObject jsonObject = new JSONObject(jsonString);

            action = jsonObject.getString("action");

            // Empty when the request has no "callback" key, in which case the loaded script is
            // just "javascript:('...')".
            callBackFunction = jsonObject.optString("callback");
            handleNetworkStatus();
        }catch (Exception exception){
            exception.printStackTrace();
            handleFailure(exception.getMessage());
        }
    }


    /**
     * 查看是否有网状况
     */
    public void handleNetworkStatus()throws Exception {
        boolean isConnected = DeviceUtils. isConnected(activityContext);
        boolean isWiFi = DeviceUtils.isWIFI(activityContext);
        JSONObject resultJsonObject = new JSONObject();
        resultJsonObject.put("status", "success");
        JSONObject dataObject=new JSONObject();
        // Booleans are sent as the strings "1" and "0", e.g. true and false give
        // {"isConnected":"1","isWIFI":"0"}.
        dataObject.put("isConnected", isConnected?"1":"0");
        dataObject.put("isWIFI",isWiFi?"1":"0");
        resultJsonObject.put("data",dataObject);
        String   resultJsonString = resultJsonObject.toString();
        wv.loadUrl("javascript:" + callBackFunction + "('" + resultJsonString + "')");
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    private void handleFailure(String error) {
        Toast.makeText(activityContext, "Native接口层异常：" + error, Toast.LENGTH_LONG).show();
        // The fail payload places the exception message as data, e.g.
        // {"status":"fail","data":"msg"}.
        String resultJsonString = "{\"status\":\"fail\",\"data\":\"" + error + "\"}";
        wv.loadUrl("javascript:" + callBackFunction + "('" + resultJsonString + "')");
    }
}
