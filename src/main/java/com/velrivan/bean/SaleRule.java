/*
 * Serializable record of one sale rule, as held in the list inside Payrule, made of nineteen
 * string fields that extend CommonResult. The fields are protected, so subclasses and classes in
 * this package can also set them without the setters. Each accessor reads or writes its field
 * unchanged, so no value is checked, trimmed or converted.
 */
package com.velrivan.bean;

import java.io.Serializable;

public class SaleRule extends CommonResult implements Serializable {
	/**
	 * All values, including the times, flags and counts, are kept as strings with no parsing, so
	 * their format is whatever the supplier provides.
	 */
	protected String type;
	protected String saleDesc;
	protected String saleType;
	protected String saleName;
	protected String saleCode;
	protected String disocuntFormat;
	protected String presentType;
	protected String activityNO;
	protected String operateId;
	protected String pauseStatus;
	/**
	 * The pause window and the begin and end times are separate pairs of strings; nothing here
	 * checks that a start comes before its end.
	 */
	protected String pauseStartTime;
	protected String pauseEndTime;
	protected String beginTime;
	protected String endTime;
	protected String optNum;
	protected String isUse;
	protected String channel;
	protected String needCode;
	protected String remark;


	/**
	 * Leaves all nineteen fields null until set.
	 */
	public SaleRule(){

	}
	/**
	 * Arguments go to the fields in declaration order from type to remark; all are strings, so an
	 * argument given in the wrong position compiles but lands in the wrong field.
	 */
	public SaleRule(String type, String saleDesc, String saleType, String saleName, String saleCode, String disocuntFormat, String presentType, String activityNO, String operateId, String pauseStatus, String pauseStartTime, String pauseEndTime, String beginTime, String endTime, String optNum, String isUse, String channel, String needCode, String remark) {
		this.type = type;
		this.saleDesc = saleDesc;
		this.saleType = saleType;
		this.saleName = saleName;
		this.saleCode = saleCode;
		this.disocuntFormat = disocuntFormat;
		this.presentType = presentType;
		this.activityNO = activityNO;
		this.operateId = operateId;
		this.pauseStatus = pauseStatus;
		this.pauseStartTime = pauseStartTime;
		this.pauseEndTime = pauseEndTime;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.optNum = optNum;
		this.isUse = isUse;
		this.channel = channel;
		this.needCode = needCode;
		this.remark = remark;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSaleDesc() {
		return saleDesc;
	}

	public void setSaleDesc(String saleDesc) {
		this.saleDesc = saleDesc;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getSaleName() {
		return saleName;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public String getSaleCode() {
		return saleCode;
	}

	public void setSaleCode(String saleCode) {
		this.saleCode = saleCode;
	}

	public String getDisocuntFormat() {
		return disocuntFormat;
	}

	public void setDisocuntFormat(String disocuntFormat) {
		this.disocuntFormat = disocuntFormat;
	}

	public String getPresentType() {
		return presentType;
	}

	public void setPresentType(String presentType) {
		this.presentType = presentType;
	}

	public String getActivityNO() {
		return activityNO;
	}

	public void setActivityNO(String activityNO) {
		this.activityNO = activityNO;
	}

	public String getOperateId() {
		return operateId;
	}

	public void setOperateId(String operateId) {
		this.operateId = operateId;
	}

	public String getPauseStatus() {
		return pauseStatus;
	}

	public void setPauseStatus(String pauseStatus) {
		this.pauseStatus = pauseStatus;
	}

	public String getPauseStartTime() {
		return pauseStartTime;
	}

	public void setPauseStartTime(String pauseStartTime) {
		this.pauseStartTime = pauseStartTime;
	}

	public String getPauseEndTime() {
		return pauseEndTime;
	}

	public void setPauseEndTime(String pauseEndTime) {
		this.pauseEndTime = pauseEndTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOptNum() {
		return optNum;
	}

	public void setOptNum(String optNum) {
		this.optNum = optNum;
	}

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getNeedCode() {
		return needCode;
	}

	public void setNeedCode(String needCode) {
		this.needCode = needCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Prints every field in declaration order, each in single quotes, so a null shows as 'null',
	 * which looks the same as the text null.
	 */
	@Override
	public String toString() {
		return "SaleRule{" +
				"type='" + type + '\'' +
				", saleDesc='" + saleDesc + '\'' +
				", saleType='" + saleType + '\'' +
				", saleName='" + saleName + '\'' +
				", saleCode='" + saleCode + '\'' +
				", disocuntFormat='" + disocuntFormat + '\'' +
				", presentType='" + presentType + '\'' +
				", activityNO='" + activityNO + '\'' +
				", operateId='" + operateId + '\'' +
				", pauseStatus='" + pauseStatus + '\'' +
				", pauseStartTime='" + pauseStartTime + '\'' +
				", pauseEndTime='" + pauseEndTime + '\'' +
				", beginTime='" + beginTime + '\'' +
				", endTime='" + endTime + '\'' +
				", optNum='" + optNum + '\'' +
				", isUse='" + isUse + '\'' +
				", channel='" + channel + '\'' +
				", needCode='" + needCode + '\'' +
				", remark='" + remark + '\'' +
				'}';
	}
}
