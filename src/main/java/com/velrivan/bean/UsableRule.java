/*
 * Serializable record of a usable rule with five string fields that extends CommonResult; the
 * fields are protected, and each accessor reads or writes its field unchanged.
 */
package com.velrivan.bean;

import java.io.Serializable;

public class UsableRule extends CommonResult implements Serializable{
	protected String usable;
	protected String tips;
	/**
	 * Both times are kept as strings, unparsed, and nothing checks that the begin time comes
	 * before the end time.
	 */
	protected String beginTime;
	protected String endTime;
	protected String remark;

	public UsableRule(){

	}

	/**
	 * Arguments are stored in the order usable, tips, beginTime, endTime, remark; the no-argument
	 * constructor leaves all five fields null.
	 */
	public UsableRule(String usable, String tips, String beginTime, String endTime, String remark) {
		this.usable = usable;
		this.tips = tips;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.remark = remark;
	}

	public String getUsable() {
		return usable;
	}

	public void setUsable(String usable) {
		this.usable = usable;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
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

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String toString() {
		return "UsableRule{" +
				"usable='" + usable + '\'' +
				", tips='" + tips + '\'' +
				", beginTime='" + beginTime + '\'' +
				", endTime='" + endTime + '\'' +
				", remark='" + remark + '\'' +
				'}';
	}
}
