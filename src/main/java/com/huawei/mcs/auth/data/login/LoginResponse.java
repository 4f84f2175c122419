/*
 * Plain holder of the login reply's fields, filled elsewhere; getSysId and getAccount return
 * userId and user.
 */
package com.huawei.mcs.auth.data.login;

import com.huawei.mcs.auth.data.version.ClientVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * The password login's reply. params holds the server's address and setting keys (rifurl,
 * liveupdateurl, …) from the reply's key map.
 */
public class LoginResponse {
    /**
     * keyMap, params and extParams are three names for one static map shared by every
     * LoginResponse, so a put through any name shows through all and entries outlive a single
     * response.
     */
    public static Map<String, String> keyMap = new HashMap<String, String>();
    public static Map<String, String> params = keyMap;
    public static Map<String, String> extParams = keyMap;

    public String returnCode;
    public String desc;
    public String userId;
    public String token;
    public String loginId;
    public String expireTime;
    public String user;
    public String userPassword;
    public String sessionKey;
    public String ndUid;
    public String accountInfo;
    public String nickName;
    public String userStatus;
    public String areaCode;
    public String provCode;
    public String accountType;
    public String extInfo;
    public String secureSeed;
    /**
     * Starts as an empty record rather than null.
     */
    public ClientVersion clientVersion = new ClientVersion();

    public String getSysId() {
        return userId;
    }

    public String getAccount() {
        return user;
    }

    @Override
    public String toString() {
        return "LoginResponse [return=" + returnCode + ", desc=" + desc + ", userId=" + userId + ", user=" + user
                + ", loginId=" + loginId + ", expireTime=" + expireTime + "]";
    }
}
