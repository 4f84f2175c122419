/*
 * Plain holder of nine public string fields for saving an order, each with a getter and setter
 * that read or write it unchanged. Nothing here converts the money fields to numbers or checks any
 * value.
 */
package com.velrivan.bean;

public class SaveorderResquestInfo {
	public String amount;
	public String chargeMoney;
	/**
	 * activityNO and operateId have the same names as fields in SaleRule; copying values between
	 * the two is left to callers.
	 */
	public String activityNO;
	public String homeProv;
	public String operateId;
	public String choseMoney;
	public String channel;
	public String source;
	public String num_flag;

	public SaveorderResquestInfo() {

	}

	/**
	 * Arguments go to the fields in declaration order; all are strings, so two values swapped
	 * still compile but land in the wrong fields.
	 */
	public SaveorderResquestInfo(String amount, String chargeMoney, String activityNO, String homeProv, String operateId, String choseMoney, String channel, String source, String num_flag) {
		this.amount = amount;
		this.chargeMoney = chargeMoney;
		this.activityNO = activityNO;
		this.homeProv = homeProv;
		this.operateId = operateId;
		this.choseMoney = choseMoney;
		this.channel = channel;
		this.source = source;
		this.num_flag = num_flag;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getChargeMoney() {
		return chargeMoney;
	}

	public void setChargeMoney(String chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	public String getActivityNO() {
		return activityNO;
	}

	public void setActivityNO(String activityNO) {
		this.activityNO = activityNO;
	}

	public String getHomeProv() {
		return homeProv;
	}

	public void setHomeProv(String homeProv) {
		this.homeProv = homeProv;
	}

	public String getOperateId() {
		return operateId;
	}

	public void setOperateId(String operateId) {
		this.operateId = operateId;
	}

	public String getChoseMoney() {
		return choseMoney;
	}

	public void setChoseMoney(String choseMoney) {
		this.choseMoney = choseMoney;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNum_flag() {
		return num_flag;
	}

	public void setNum_flag(String num_flag) {
		this.num_flag = num_flag;
	}

	/**
	 * The printed name is SaveorderResquest without Info, and the last four labels begin with a
	 * capital letter, so searches in logs must use those exact spellings.
	 */
	@Override
	public String toString() {
		return "SaveorderResquest{" +
				", amount='" + amount + '\'' +
				", chargeMoney='" + chargeMoney + '\'' +
				", activityNO='" + activityNO + '\'' +
				", homeProv='" + homeProv + '\'' +
				", operateId='" + operateId + '\'' +
				", ChoseMoney='" + choseMoney + '\'' +
				", Channel='" + channel + '\'' +
				", Source='" + source + '\'' +
				", Num_flag='" + num_flag + '\'' +
				'}';
	}
}
