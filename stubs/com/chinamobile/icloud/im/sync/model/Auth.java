package com.chinamobile.icloud.im.sync.model;

/** Stand-in for the contact-sync SDK's Auth (not served): the account a sync runs for and its outcome. */
public class Auth {
    private String deviceId;
    private String channelId;
    private String session;
    private String apkVersion;
    private String userId;
    private int result_code;
    private int error_code;
    private String error_message;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public int getResult_code() {
        return result_code;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_message() {
        return error_message;
    }
}
