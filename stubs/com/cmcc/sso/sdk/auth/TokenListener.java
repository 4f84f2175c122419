package com.cmcc.sso.sdk.auth;

import org.json.JSONObject;

/** Stand-in for the operator SSO SDK's TokenListener (not served). */
public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
