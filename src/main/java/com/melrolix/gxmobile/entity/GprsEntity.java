/*
 * Holds one app's icon, display name and a long network-usage figure, with paired accessors and no
 * validation.
 */
package com.melrolix.gxmobile.entity;

import android.graphics.drawable.Drawable;

public class GprsEntity {

	private Drawable AppIcon;
	private String AppNmae;
	private long netuse;
	public String getAppNmae() {
		return AppNmae;
	}
	public void setAppNmae(String appNmae) {
		AppNmae = appNmae;
	}
	public long getNetuse() {
		return netuse;
	}
	public void setNetuse(long netuse) {
		this.netuse = netuse;
	}
	public Drawable getAppIcon() {
		return AppIcon;
	}
	public void setAppIcon(Drawable appIcon) {
		AppIcon = appIcon;
	}
	
	
}
