/*
 * Holds the home page's account figures as set from a reply. Most fields are Strings copied as
 * given, with no parsing or unit handling, while wdlp and wdxj are ints. Only the balance left and
 * the voice and data figures have getters.
 */
package com.melrolix.gxmobile.entity;

/**
 * The user's account summary for the home page: charges, balance, plan, voice and data left and
 * used, points, unread gifts and recommendations.
 */
public class UserBusinessInfoEntity {
	/**
	 * Balance and usage figures stay text, so a value such as "12.50" is kept exactly as received.
	 */
	private String balance_current;
	private String balance_left;
	private String brand;
	private String call_left;
	private String call_used;
	private String flow_left;
	private String flow_used;
	private String points;
	private String wdxjxx;
	/**
	 * The ints default to 0, so a reply that never sets wdlp or wdxj leaves them at 0 rather than
	 * null.
	 */
	private int wdlp;
	private int wdxj;

	public void setBalance_current(String balance_current) {
		this.balance_current = balance_current;
	}
	public String getBalance_left() {
		return balance_left;
	}
	public void setBalance_left(String balance_left) {
		this.balance_left = balance_left;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getCall_left() {
		return call_left;
	}
	public void setCall_left(String call_left) {
		this.call_left = call_left;
	}
	public String getCall_used() {
		return call_used;
	}
	public void setCall_used(String call_used) {
		this.call_used = call_used;
	}
	public String getFlow_left() {
		return flow_left;
	}
	public void setFlow_left(String flow_left) {
		this.flow_left = flow_left;
	}
	public String getFlow_used() {
		return flow_used;
	}
	public void setFlow_used(String flow_used) {
		this.flow_used = flow_used;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public void setWdxjxx(String wdxjxx) {
		this.wdxjxx = wdxjxx;
	}
	public void setWdlp(int wdlp) {
		this.wdlp = wdlp;
	}
	public void setWdxj(int wdxj) {
		this.wdxj = wdxj;
	}
}
