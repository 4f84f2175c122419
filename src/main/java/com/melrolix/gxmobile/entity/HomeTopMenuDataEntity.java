/*
 * Groups four lists of BusinessEntity for the top menu: a general menu and menus for calls,
 * balance and flow. Each list is null until set, and its getter returns the same list object that
 * was stored, not a copy.
 */
package com.melrolix.gxmobile.entity;

import java.util.List;

public class HomeTopMenuDataEntity {

	
	private List<BusinessEntity> menuList;
	private List<BusinessEntity> callMenuList;
	private List<BusinessEntity> balanceMenuList;
	private List<BusinessEntity> flowMenuList;
	
	
	public List<BusinessEntity> getMenuList() {
		return menuList;
	}
	public void setMenuList(List<BusinessEntity> menuList) {
		this.menuList = menuList;
	}
	public List<BusinessEntity> getCallMenuList() {
		return callMenuList;
	}
	public void setCallMenuList(List<BusinessEntity> callMenuList) {
		this.callMenuList = callMenuList;
	}
	public List<BusinessEntity> getBalanceMenuList() {
		return balanceMenuList;
	}
	public void setBalanceMenuList(List<BusinessEntity> balanceMenuList) {
		this.balanceMenuList = balanceMenuList;
	}
	public List<BusinessEntity> getFlowMenuList() {
		return flowMenuList;
	}
	public void setFlowMenuList(List<BusinessEntity> flowMenuList) {
		this.flowMenuList = flowMenuList;
	}
	
	
	
}
