/*
 * Plain holder of nine public string fields, each with a getter and setter that read or write it
 * unchanged, with no checks, so null values pass through as given.
 */
package com.velrivan.bean;

public class PayruleResquestInfo {
	public String amountFlag;
	public String saleFlag;
	public String enableFlag;
	public String saleQueryType;
	public String phoneNo;
	public String enableType;
	public String provCode;
	public String channel;
	public String payPhoneNo;

	/**
	 * Leaves every field null until set.
	 */
	public PayruleResquestInfo() {

	}

	/**
	 * Arguments are taken in the order the fields are declared; all are strings, so swapping two
	 * of them still compiles but stores each value under the wrong field.
	 */
	public PayruleResquestInfo(String amountFlag, String saleFlag, String enableFlag, String saleQueryType, String phoneNo, String enableType, String provCode, String channel, String payPhoneNo) {
		this.amountFlag = amountFlag;
		this.saleFlag = saleFlag;
		this.enableFlag = enableFlag;
		this.saleQueryType = saleQueryType;
		this.phoneNo = phoneNo;
		this.enableType = enableType;
		this.provCode = provCode;
		this.channel = channel;
		this.payPhoneNo = payPhoneNo;
	}

	public String getAmountFlag() {
		return amountFlag;
	}

	public void setAmountFlag(String amountFlag) {
		this.amountFlag = amountFlag;
	}

	public String getSaleFlag() {
		return saleFlag;
	}

	public void setSaleFlag(String saleFlag) {
		this.saleFlag = saleFlag;
	}

	public String getEnableFlag() {
		return enableFlag;
	}

	public void setEnableFlag(String enableFlag) {
		this.enableFlag = enableFlag;
	}

	public String getSaleQueryType() {
		return saleQueryType;
	}

	public void setSaleQueryType(String saleQueryType) {
		this.saleQueryType = saleQueryType;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getEnableType() {
		return enableType;
	}

	public void setEnableType(String enableType) {
		this.enableType = enableType;
	}

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getPayPhoneNo() {
		return payPhoneNo;
	}

	public void setPayPhoneNo(String payPhoneNo) {
		this.payPhoneNo = payPhoneNo;
	}

	/**
	 * Every value is wrapped in single quotes, so a null field prints as 'null', which looks the
	 * same as the text null.
	 */
	@Override
	public String toString() {
		return "PayruleResquestInfo{" +
				"amountFlag='" + amountFlag + '\'' +
				", saleFlag='" + saleFlag + '\'' +
				", enableFlag='" + enableFlag + '\'' +
				", saleQueryType='" + saleQueryType + '\'' +
				", phoneNo='" + phoneNo + '\'' +
				", enableType='" + enableType + '\'' +
				", provCode='" + provCode + '\'' +
				", channel='" + channel + '\'' +
				", payPhoneNo='" + payPhoneNo + '\'' +
				'}';
	}
}
