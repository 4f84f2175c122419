/*
 * Groups four lists of BusinessEntity named preferential, coupon, buy phone and activity, each
 * null until set. The getters hand back the stored list itself without copying, so edits made to
 * it change this object's content.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class PreferentialDataEntity {

	private List<BusinessEntity> preferentialList;
	private List<BusinessEntity> couponList;
	private List<BusinessEntity> buyphoneList;
	private List<BusinessEntity> activityList;
	
	public List<BusinessEntity> getPreferentialList() {
		return preferentialList;
	}
	public void setPreferentialList(List<BusinessEntity> preferentialList) {
		this.preferentialList = preferentialList;
	}
	public List<BusinessEntity> getCouponList() {
		return couponList;
	}
	public void setCouponList(List<BusinessEntity> couponList) {
		this.couponList = couponList;
	}
	public List<BusinessEntity> getBuyphoneList() {
		return buyphoneList;
	}
	public void setBuyphoneList(List<BusinessEntity> buyphoneList) {
		this.buyphoneList = buyphoneList;
	}
	public List<BusinessEntity> getActivityList() {
		return activityList;
	}
	public void setActivityList(List<BusinessEntity> activityList) {
		this.activityList = activityList;
	}
	
	
	
}
