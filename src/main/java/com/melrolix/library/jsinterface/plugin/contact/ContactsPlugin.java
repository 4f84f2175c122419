/*
 * Reads every phone entry from the device contacts provider and returns them to a WebView page as
 * a JSON array of name and number pairs. exec stores the activity, WebView and callback name from
 * the JSON request. Only when the activity is a BasePermissionActivity and its permissionCheck for
 * READ_CONTACTS returns true does it call handleReadContacts, which asks getContactMap for a
 * name-to-numbers map and passes the result to the JavaScript function named by callback. Any
 * exception in exec goes to handleFailure, which shows a toast and calls the same callback with a
 * fail status.
 */
package com.melrolix.library.jsinterface.plugin.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.base.BasePermissionActivity;
import com.melrolix.library.jsinterface.base.YHXXJSPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsPlugin implements YHXXJSPlugin {

    private String action;

    private Activity activityContext;
    private WebView wv;
    private int requestCode;
    /**
     * Name of the page's JavaScript function; optString gives an empty string when the request has
     * no "callback" key.
     */
    private String callBackFunction="";

    @Override
    public void exec(Activity activityContext, WebView wv, int requestCode, String jsonString) {
        try {
            this.activityContext = activityContext;
            this.wv = wv;
            this.requestCode=requestCode;
            JSONObject jsonObject = new JSONObject(jsonString);
            // getString throws when "action" is missing, so such a request ends in handleFailure;
            // the value is stored but not read in this class.
            action = jsonObject.getString("action");
            callBackFunction = jsonObject.optString("callback");
            // When the activity is not a BasePermissionActivity, or the check returns false, this
            // call sends nothing back to the page.
            if (activityContext instanceof BasePermissionActivity) {
                if (((BasePermissionActivity)activityContext).permissionCheck(new String[]{Manifest.permission.READ_CONTACTS})) {
                    handleReadContacts();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            handleFailure(e.getMessage());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * 获取联系人
     */
    private void handleReadContacts() throws Exception{
        Map<String, String> map = getContactMap();

        JSONObject resultJson = new JSONObject();
        resultJson.put("status", "success");

        JSONArray jsonArray=new JSONArray();
        // Each map entry becomes one object in the array, so the order follows HashMap iteration
        // rather than the provider's row order.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String   key = entry.getKey();
            String value = entry.getValue();
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("displayName",key);
            jsonObject.put("phoneNum",value);
            jsonArray.put(jsonObject);
        }
        resultJson.put("data",jsonArray);
        // escape for the single-quoted JS string literal
        String resultJsonString = resultJson.toString().replace("\\", "\\\\").replace("'", "\\'");
        // The callback receives the JSON as one string argument, e.g.
        // cb('{"status":"success","data":[{"displayName":"Ann","phoneNum":"111"}]}').
        wv.loadUrl("javascript:" + callBackFunction + "('" + resultJsonString + "')");
    }

    /**
     * 读取本地联系人名称+电话
     */
    public Map<String, String> getContactMap() throws Exception{
        Map<String, String> map = new HashMap<String, String>();
        ContentResolver cr = activityContext.getContentResolver();
        String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
        // Phone rows are queried rather than contacts, so a contact with two numbers yields two
        // rows; these are merged by name below.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneno = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Rows lacking either a number or a name are skipped and never reach the map.
            if (TextUtils.isEmpty(phoneno)) continue;
            if (TextUtils.isEmpty(name)) continue;

            name = name.trim();
            // Normalising a number, e.g. "+86 138-0000-0000" loses "+86", then spaces, then
            // hyphens, and becomes "13800000000".
            phoneno = phoneno.replace("+86", "");
            phoneno = phoneno.replace(" ", "");
            phoneno = phoneno.replace("-", "");
            phoneno = phoneno.trim();
            // A trimmed name seen before gets the new number appended with a comma, e.g. "Ann"
            // with 111 and then 222 gives "111,222"; a repeated number is appended again.
            if (null != map.get(name)) {
                String oldValue = map.get(name);
                oldValue = oldValue + "," + phoneno;
                map.put(name, oldValue);
            } else {
                map.put(name, phoneno);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return map;
    }

    private void handleFailure(String error) {
        Toast.makeText(activityContext, "Native接口层异常：" + error, Toast.LENGTH_LONG).show();
        // The fail payload is built by hand with the exception message as data, e.g.
        // {"status":"fail","data":"msg"}.
        String resultJsonString = "{\"status\":\"fail\",\"data\":\"" + error + "\"}";
        wv.loadUrl("javascript:" + callBackFunction + "('" + resultJsonString + "')");
    }

}
