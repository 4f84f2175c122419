/*
 * Lets a WebView page pick one contact through the system picker and returns that contact's
 * display name and phone numbers to a JavaScript callback. exec stores the activity, WebView,
 * request code and callback name. When the activity is a BasePermissionActivity whose
 * READ_CONTACTS check passes, it starts an ACTION_PICK activity with the stored request code. The
 * reply is handled in onActivityResult, which looks up the picked contact, gathers its numbers
 * from the phone table and calls the callback once. Errors in either step go to handleFailure,
 * which shows a toast and sends a fail status to the same callback.
 */
package com.melrolix.library.jsinterface.plugin.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.melrolix.library.jsinterface.base.BasePermissionActivity;
import com.melrolix.library.jsinterface.base.YHXXJSPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择一个联系人
 *
 */
public class SelectOneContactPlugin implements YHXXJSPlugin {
    private String action;
    private Activity activityContext;
    private WebView wv;
    /**
     * Passed to startActivityForResult; onActivityResult reads the reply without comparing either
     * requestCode or resultCode.
     */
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
            callBackFunction = jsonObject.optString("callback");

            if (activityContext instanceof BasePermissionActivity) {
                if (((BasePermissionActivity)activityContext).permissionCheck(new String[]{Manifest.permission.READ_CONTACTS})) {
                    selectOneCantact();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleFailure(e.getMessage());
        }
    }


    /**
     * 打开联系人选取界面
     */
    private void selectOneCantact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Nothing is returned to the page here; the picked contact arrives later through
        // onActivityResult.
        activityContext.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Cursor resultCursor = null;
        try {
            // A null intent or a missing data URI ends the call without invoking the callback.
            if (data != null) {
                JSONArray jsonArray = new JSONArray();
                if (data.getData() != null) {
                    Uri contactData = data.getData();
                    resultCursor = activityContext.getContentResolver().query(contactData, null, null, null, null);
                    // Only the first row for the picked contact's URI is read; an empty cursor
                    // sends no callback.
                    if (resultCursor.moveToFirst()) {

                        String contactId = resultCursor.getString(resultCursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String contactName = resultCursor.getString(resultCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        // HAS_PHONE_NUMBER is read as a string and parsed; only a value above zero
                        // triggers the phone query, otherwise phoneNum stays empty.
                        int phone_count = Integer.parseInt(resultCursor.getString(resultCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
                        String phoneNumber = "";
                        if (phone_count > 0) {
                            // Selects every phone row whose CONTACT_ID equals the picked contact's
                            // _ID.
                            Cursor phones = activityContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                            while (phones.moveToNext()) {
                                String phoneno = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                if (TextUtils.isEmpty(phoneno)) continue;
                                // Normalisation matches the contacts list, e.g. "+86 139
                                // 1111-2222" becomes "13911112222".
                                phoneno = phoneno.replace("+86", "");
                                phoneno = phoneno.replace(" ", "");
                                phoneno = phoneno.replace("-", "");
                                phoneno = phoneno.trim();
                                phoneNumber += phoneno + ",";
                            }
                            // Drops the trailing comma, so "111,222," becomes "111,222"; the
                            // string stays empty when no row had a number.
                            if (!TextUtils.isEmpty(phoneNumber)) {
                                phoneNumber = phoneNumber.substring(0, phoneNumber.length() - 1);
                            }
                            phones.close();
                        }

                        JSONObject parameterJsonObject = new JSONObject();
                        parameterJsonObject.put("status", "success");

                        JSONObject jsonObject2 =new JSONObject();
                        jsonObject2.put("displayName",contactName);
                        jsonObject2.put("phoneNum",phoneNumber);
                        // Here data is a single object with displayName and phoneNum, not an
                        // array.
                        parameterJsonObject.put("data",jsonObject2);

                        // escape for the single-quoted JS string literal
                        String parameterString = parameterJsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
                        wv.loadUrl("javascript:" + callBackFunction + "('" + parameterString + "')");
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            handleFailure(e.getMessage());
        }finally {
            // The contact cursor is closed on every path, including after an exception has been
            // reported.
            if (resultCursor != null) {
                resultCursor.close();
            }
        }
    }

    private void handleFailure(String error) {
        Toast.makeText(activityContext, "Native接口层异常：" + error, Toast.LENGTH_LONG).show();
        String resultJsonString = "{\"status\":\"fail\",\"data\":\"" + error + "\"}";
        wv.loadUrl("javascript:" + callBackFunction + "('" + resultJsonString + "')");
    }
}
