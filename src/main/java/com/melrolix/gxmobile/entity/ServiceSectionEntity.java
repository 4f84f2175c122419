package com.melrolix.gxmobile.entity;

import java.util.List;

/**
 * One section of the service page: its title and its businesses.
 */
public class ServiceSectionEntity {

	private String title;
	private List<BusinessEntity> menuList;

	public void setTitle(String title) {
		this.title = title;
	}
	public void setMenuList(List<BusinessEntity> menuList) {
		this.menuList = menuList;
	}
}
