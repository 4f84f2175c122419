package com.cmcc.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the operator SSO SDK's AuthnHelper (not served; an operator sign-in service). The
 * operator's service is not reachable from here, so the SIM query answers on the main thread that
 * no SIM was identified.
 */
public class AuthnHelper {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AuthnHelper(Context context) {
        this.context = context;
    }

    public void getSimInfo(String appId, String appKey, final TokenListener listener) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "102101");
            result.put("desc", "operator service not reachable");
            result.put("simCount", "0");
        } catch (JSONException e) {
            // keys and values are constants
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(result);
            }
        });
    }
}
