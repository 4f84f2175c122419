package com.chinamobile.mcloud.sms.sms.model;

/**
 * 短信恢复单条记录
 * 主要包括所有短信总条数、已导入条数、重复条数、导入失败的条数、是否结束
 *
 */
public class SMSResult {

	private int totalNum = 0;
	private int succNum = 0;
	private int dupliNum = 0;
	private int failedNum = 0;
	private boolean hasShow = false;

	public SMSResult() {
		this.totalNum = 0;
		this.succNum = 0;
		this.dupliNum = 0;
		this.failedNum = 0;
		this.hasShow = false;
	}


	/**
	 * 获取所有短信总条数
	 * @return
     */
	public int getTotalNum() {
		return totalNum;
	}


	/**
	 * 设置所有短信总条数
	 * @param totalNum
     */
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	/**
	 * 获取导入条数
	 * @return
     */
	public int getSuccNum() {
		return succNum;
	}

	/**
	 * 设置导入条数
	 * @param succNum
     */
	public void setSuccNum(int succNum) {
		this.succNum = succNum;
	}

	/**
	 * 获取导入有重复的条数
	 * @return
     */
	public int getDupliNum() {
		return dupliNum;
	}

	/**
	 * 设置导入有重复的条数
	 * @param dupliNum
     */
	public void setDupliNum(int dupliNum) {
		this.dupliNum = dupliNum;
	}

	/**
	 *获取导入失败的条数
	 * @return
     */
	public int getFailedNum() {
		return failedNum;
	}

	/**
	 * 设置导入失败的条数
	 * @param failedNum
     */
	public void setFailedNum(int failedNum) {
		this.failedNum = failedNum;
	}

	/**
	 * 获取是否结束的状态
	 * @return
     */
	public boolean isHasShow() {
		return hasShow;
	}

	/**
	 * 设置是否结束状态
	 * @param hasShow
     */
	public void setHasShow(boolean hasShow) {
		this.hasShow = hasShow;
	}

}
