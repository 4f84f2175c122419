package com.melrolix.gxmobile.entity;

import java.util.List;

/**
 * The service page: the hot businesses and the other sections.
 */
public class ServiceDataEntity {

	private List<BusinessEntity> hotList;
	private List<ServiceSectionEntity> serviceList;

	public void setHotList(List<BusinessEntity> hotList) {
		this.hotList = hotList;
	}
	public void setServiceList(List<ServiceSectionEntity> serviceList) {
		this.serviceList = serviceList;
	}
}
