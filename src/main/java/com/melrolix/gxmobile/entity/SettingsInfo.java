/*
 * Holds one user's profile and app preferences: avatar link, nickname, account number,
 * notification, vibration and sound switches, cache and font sizes, theme, language, version name
 * and last sync time. All of them are plain strings that are stored and returned unchanged.
 */
package com.melrolix.gxmobile.entity;

public class SettingsInfo {
    private String avatarUrl;
    private String nickname;
    private String accountNo;
    /**
     * The notify, vibrate and sound switches are strings, not booleans, so every caller must agree
     * on the text used for on and off; nothing here converts or checks it.
     */
    private String notifyEnabled;
    private String vibrateEnabled;
    /**
     * Sizes are text as well, so any unit or number format is left to the code that sets and reads
     * them.
     */
    private String cacheSize;
    private String fontSize;
    private String theme;
    private String language;
    private String soundEnabled;
    private String versionName;
    /**
     * Kept as a string; no time format is enforced.
     */
    private String lastSyncTime;

    public void setAccountNo(String v) { this.accountNo = v; }
    public void setNickname(String v) { this.nickname = v; }
    public void setAvatarUrl(String v) { this.avatarUrl = v; }
    public String getAccountNo() { return accountNo; }
    public String getNickname() { return nickname; }
    public String getAvatarUrl() { return avatarUrl; }

    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public void setSoundEnabled(String soundEnabled) { this.soundEnabled = soundEnabled; }

    public String getVibrateEnabled() { return vibrateEnabled; }
    public void setVibrateEnabled(String vibrateEnabled) { this.vibrateEnabled = vibrateEnabled; }
    public String getNotifyEnabled() { return notifyEnabled; }
    public void setNotifyEnabled(String notifyEnabled) { this.notifyEnabled = notifyEnabled; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }
    public String getFontSize() { return fontSize; }
    public void setFontSize(String fontSize) { this.fontSize = fontSize; }
    public String getTheme() { return theme; }
    public void setTheme(String theme) { this.theme = theme; }
    public String getCacheSize() { return cacheSize; }
    public void setCacheSize(String cacheSize) { this.cacheSize = cacheSize; }
    public String getLastSyncTime() { return lastSyncTime; }
    public void setLastSyncTime(String lastSyncTime) { this.lastSyncTime = lastSyncTime; }
}
