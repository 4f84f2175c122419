/*
 * Holds the result of a version check: whether a newer version exists, the current and new version
 * strings, where to download the package, whether the update is forced, and the text that
 * describes it.
 */
package com.melrolix.gxmobile.entity;

public class CheckVersionResult {

	private boolean hasNew;
	
	private String currentVersion;
	private String newVersion;
	private String apkUrl;
	/**
	 * The force-update flag is a String, not a boolean, so callers have to compare its text; the
	 * capitalised field name is why its setter assigns it without this.
	 */
	private String IsForceUpdate;
	private String UpdateContent;
	
	public CheckVersionResult(boolean hasNew, String currentVersion,
			String newVersion, String apkUrl,String IsForceUpdate,String UpdateContent) {
		super();
		this.hasNew = hasNew;
		this.currentVersion = currentVersion;
		this.newVersion = newVersion;
		this.apkUrl = apkUrl;
		this.IsForceUpdate=IsForceUpdate;
		this.UpdateContent=UpdateContent;
	}
	public boolean isHasNew() {
		return hasNew;
	}
	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}
	public String getCurrentVersion() {
		return currentVersion;
	}
	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}
	public String getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}
	public String getApkUrl() {
		return apkUrl;
	}
	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
	public String getIsForceUpdate() {
		return IsForceUpdate;
	}
	public void setIsForceUpdate(String isForceUpdate) {
		IsForceUpdate = isForceUpdate;
	}
	public String getUpdateContent() {
		return UpdateContent;
	}
	public void setUpdateContent(String updateContent) {
		UpdateContent = updateContent;
	}
	
	
	
	
}
