/*
 * Holds one store's details: ids, city, name, coordinates, address, hours, phone and a few
 * descriptive strings. The parser fills them through setters, and callers read them back through
 * getters. The class is Serializable, and it also has a Parcel constructor with a CREATOR that
 * rebuilds an instance from a Parcel.
 */
package com.melrolix.gxmobile.baidumap;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 提供门店相关信息
 *
 */
public class Station implements Serializable{

	private String id;
	//城市id
	private String cityId;
	//城市名称
	private String cityName;
	//门店ID
	private String bhId;
	/**
	 * 营业厅名称
	 */
	private String epName;
	/**
	 * 纬度
	 */
	private double epWeiDu;
	/**
	 * 经度
	 */
	private double epJingDu;
	/**
	 * 营业时间
	 */
	private String epBusinessTime;
	/**
	 * 营业厅地址
	 */
	private String epAddress;
	/**
	 * 联系电话
	 */
	private String epLinkTelphone;
	private String queueNum;

	private String epScope;
	
	private String epType;
	
	private String epBusLine;
	
	private String epSignBuilt;
	
	private String bharea;
	
	private String bhmsg;
	
	public Station() {
		super();
	}

	/**
	 * Reads eleven values in a fixed order, starting with name, latitude and longitude, and
	 * whatever writes the parcel must use the same order. id, cityId, cityName, bhId, bharea and
	 * bhmsg are not read, so they stay null.
	 */
	private Station(Parcel parcel) {
		this.epName = parcel.readString();
		this.epWeiDu = parcel.readDouble();
		this.epJingDu = parcel.readDouble();
		this.epBusinessTime = parcel.readString();
		this.epAddress = parcel.readString();
		this.epLinkTelphone = parcel.readString();
		this.queueNum = parcel.readString();
		this.epScope = parcel.readString();
		this.epType = parcel.readString();
		this.epBusLine = parcel.readString();
		this.epSignBuilt = parcel.readString();
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setBhId(String bhId) {
		this.bhId = bhId;
	}

	public String getEpName() {
		return epName;
	}

	public void setEpName(String epName) {
		this.epName = epName;
	}

	public void setEpWeiDu(double epWeiDu) {
		this.epWeiDu = epWeiDu;
	}

	public double getEpWeiDu() {
		return epWeiDu;
	}

	public void setEpJingDu(double epJingDu) {
		this.epJingDu = epJingDu;
	}

	public double getEpJingDu() {
		return epJingDu;
	}
	
	
	
	public void setBharea(String bharea) {
		this.bharea = bharea;
	}


	public String getBhmsg() {
		return bhmsg;
	}

	public void setBhmsg(String bhmsg) {
		this.bhmsg = bhmsg;
	}

	public String getEpAddress() {
		return epAddress;
	}

	public void setEpAddress(String epAddress) {
		this.epAddress = epAddress;
	}

	public String getQueueNum() {
		return queueNum;
	}

	@Override
	public String toString() {
		// Lists only the eleven fields that the Parcel constructor reads, so ids, city, area and
		// message never appear.
		return "Station [epName=" + epName + ", epWeiDu=" + epWeiDu
				+ ", epJingDu=" + epJingDu + ", epBusinessTime="
				+ epBusinessTime + ", epAddress=" + epAddress
				+ ", epLinkTelphone=" + epLinkTelphone + ", queueNum="
				+ queueNum + ", epScope=" + epScope + ", epType=" + epType
				+ ", epBusLine=" + epBusLine + ", epSignBuilt=" + epSignBuilt + "]";
	}

	/**
	 * The Creator is a raw type, so its two overrides return Object. Each one delegates to a typed
	 * helper that builds a Station from the parcel or a Station array of the requested size.
	 */
	public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		@Override
		public Object[] newArray(int size) {
			return newStationArray(size);
		}

		public Station readFromParcel(Parcel parcel) {
			return new Station(parcel);
		}

		public Station[] newStationArray(int size) {
			return new Station[size];
		}
	};
}
