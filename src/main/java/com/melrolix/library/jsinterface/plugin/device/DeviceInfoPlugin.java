/*
 * Gathers the device brand, model, an identifier and the OS version through DeviceUtils and
 * returns them to a WebView page as JSON. exec stores the activity, WebView and callback name from
 * the request, then calls handleDeviceInfo at once, with no permission check. A parse or lookup
 * exception goes to handleFailure, which shows a toast and calls the same callback with a fail
 * status.
 */
package com.melrolix.library.jsinterface.plugin.device;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.base.YHXXJSPlugin;
import com.melrolix.library.jsinterface.utils.DeviceUtils;

import org.json.JSONObject;

public class DeviceInfoPlugin  implements YHXXJSPlugin {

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
            // A request without "action" throws here and is reported through handleFailure.
            action = jsonObject.getString("action");
            callBackFunction = jsonObject.optString("callback");
            handleDeviceInfo();
        }catch (Exception e){
            e.printStackTrace();
            handleFailure(e.getMessage());
        }
    }


    /**
     * 获取设备信息操作
     */
    public void handleDeviceInfo()throws Exception {
        String brand = DeviceUtils.getDeviceBrand();
        String model = DeviceUtils.getDeviceModel();
        String uuid= DeviceUtils.getDeviceID(activityContext);  //获取唯一标志
        String osVersion = DeviceUtils.getDeviceOSVersion(); //获取手机系统版本
        JSONObject resultJsonObject = new JSONObject();
        resultJsonObject.put("status", "success");

        JSONObject dataObject=new JSONObject();
        dataObject.put("brand", brand);
        dataObject.put("model", model);
        dataObject.put("uuid", uuid);
        // "os" is a fixed string; every other field in the data object comes from DeviceUtils.
        dataObject.put("os", "Android");
        dataObject.put("osVersion", osVersion);

        resultJsonObject.put("data",dataObject);
        String resultJsonString = resultJsonObject.toString();
        // The page's callback receives one string argument holding the JSON, e.g.
        // cb('{"status":"success","data":{"os":"Android",...}}').
        wv.loadUrl("javascript:" + callBackFunction + "('" + resultJsonString + "')");
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    private void handleFailure(String error) {
        Toast.makeText(activityContext, "Native接口层异常：" + error, Toast.LENGTH_LONG).show();
        String resultJsonString = "{\"status\":\"fail\",\"data\":\"" + error + "\"}";
        wv.loadUrl("javascript:" + callBackFunction + "('" + resultJsonString + "')");
    }

}
