/*
 * Holds one user's login values: user name, password, user id, token and session id. They are
 * plain strings set and read one by one with no validation, and each stays null until its setter
 * runs.
 */
package com.melrolix.gxmobile.entity;

public class LoginInfo {
    private String userName;
    private String password;
    private String userId;
    private String token;
    private String sessionId;

    public void setUserName(String v) { this.userName = v; }
    public void setPassword(String v) { this.password = v; }
    public void setToken(String v) { this.token = v; }
    public void setUserId(String v) { this.userId = v; }
    public void setSessionId(String v) { this.sessionId = v; }
    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public String getToken() { return token; }
    public String getUserId() { return userId; }
    public String getSessionId() { return sessionId; }
}
