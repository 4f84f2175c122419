/*
 * Builds the parameters sent with a signed request. The constructor fills in app id, device info,
 * request id, timestamp, client type and token, derives a signature from the app id, and then
 * publishes a session string into the shared App.sessionId. Apart from the signature, every field
 * also has a plain getter and setter for later changes.
 */
package com.melrolix.gxmobile.entity;

import com.melrolix.gxmobile.download.UserSession;
import com.melrolix.gxmobile.utils.App;
import com.melrolix.gxmobile.utils.AesUtil;
import com.melrolix.gxmobile.utils.CodecUtils;
import com.melrolix.gxmobile.utils.DateUtils;

/**
 * 签名请求参数
 */
public class SignedRequest {

    private String appId;       // 应用id
    private String deviceInfo;  // 设备信息
    private String timestamp;   // 毫秒级时间戳
    private String clientType;  // 客户端类别
    private String requestId;   // 请求流水号
    private String token;       // 令牌
    private String signature = "";  // 签名串

    /**
     * The app id must be set before the signature line reads it back through getAppId. If
     * UserSession supplies a null app id, getBytes throws NullPointerException and construction
     * fails.
     */
    public SignedRequest(String requestId, String token) {
        this.setAppId(UserSession.getInstance(App.instance).getAppId());
        this.setDeviceInfo(DateUtils.format(""));
        this.setRequestId(requestId);
        // Stores the getTime value of DateUtils.now() as decimal text.
        this.setTimestamp(String.valueOf(DateUtils.now().getTime()));
        this.setClientType("mobileClient"); //默认app
        this.setToken(token);

        this.signature = CodecUtils.encode(AesUtil.encryptAes(this.getAppId().getBytes(), CodecUtils.decode(""), CodecUtils.decode("")));
        // App.sessionId is accessed statically, so each new SignedRequest overwrites it. Its text
        // is a question mark, then the request id, an underscore and the signature.
        App.sessionId = "?" + requestId + "_" + this.signature;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
