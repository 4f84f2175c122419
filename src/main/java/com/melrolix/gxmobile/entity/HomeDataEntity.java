/*
 * Groups the home screen's content as five lists of BusinessEntity, named banner, common use,
 * gift, recommended and hot; each list stays null until its setter is called.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class HomeDataEntity {

	
	private List<BusinessEntity> bannerList;
	private List<BusinessEntity> commonUseList;
	private List<BusinessEntity> giftList;
	private List<BusinessEntity> recommonedList;
	private List<BusinessEntity> hotList;
	
	/**
	 * The getters return the stored list itself, so changes made through it are seen by every
	 * other holder of this object.
	 */
	public List<BusinessEntity> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<BusinessEntity> bannerList) {
		this.bannerList = bannerList;
	}
	public List<BusinessEntity> getCommonUseList() {
		return commonUseList;
	}
	public void setCommonUseList(List<BusinessEntity> commonUseList) {
		this.commonUseList = commonUseList;
	}
	public List<BusinessEntity> getGiftList() {
		return giftList;
	}
	public void setGiftList(List<BusinessEntity> giftList) {
		this.giftList = giftList;
	}
	public List<BusinessEntity> getRecommonedList() {
		return recommonedList;
	}
	public void setRecommonedList(List<BusinessEntity> recommonedList) {
		this.recommonedList = recommonedList;
	}
	public List<BusinessEntity> getHotList() {
		return hotList;
	}
	public void setHotList(List<BusinessEntity> hotList) {
		this.hotList = hotList;
	}
	

	
}
