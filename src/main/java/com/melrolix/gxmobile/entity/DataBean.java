/*
 * Data holder for a named entry with an icon, a url, a position index and two flags. It is built
 * through one of five constructors, each of which fills a different subset of fields.
 */
package com.melrolix.gxmobile.entity;

public class DataBean {
	public DataBean(String name){
		this.name=name;
	}
	/**
	 * Leaves isHaveSecondList and isNeedLogin false. Like every constructor, it never sets isUi or
	 * slogan, which only their setters fill.
	 */
	public DataBean(String name,String Url,String icon,int idx){
		this.name=name;
		this.icon=icon;
		this.idx=idx;
		this.Url=Url;
	}
	public DataBean(String name,String Url,String icon,int idx,boolean isNeedLogin){
		this.name=name;
		this.Url=Url;
		this.icon=icon;
		this.idx=idx;
		this.isNeedLogin=isNeedLogin;
	}
	public DataBean(String name,String Url,String icon,int idx,boolean isHaveSecondList,boolean isNeedLogin){
		this.name=name;
		this.Url=Url;
		this.icon=icon;
		this.idx=idx;
		this.isHaveSecondList=isHaveSecondList;
		this.isNeedLogin=isNeedLogin;
	}
	public DataBean(){
		
	}
	
	/**
	 * Declared after the constructors, but with no initializers this order has no effect; unset
	 * fields keep null, 0 or false.
	 */
	private int idx;
	private String name;
	private String icon;
	private String isUi;
	private String slogan;
	private String Url;
	private boolean isHaveSecondList;
	private boolean isNeedLogin;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getSlogan() {
		return slogan;
	}
	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}
	public int getIdx() {
		return idx;
	}
	public void setIdx(int idx) {
		this.idx = idx;
	}
	public String getIsUi() {
		return isUi;
	}
	public void setIsUi(String isUi) {
		this.isUi = isUi;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public boolean isHaveSecondList() {
		return isHaveSecondList;
	}
	public void setHaveSecondList(boolean isHaveSecondList) {
		this.isHaveSecondList = isHaveSecondList;
	}
	/**
	 * The boolean getter is named isIsNeedLogin, so the flag is read under that name.
	 */
	public boolean isIsNeedLogin() {
		return isNeedLogin;
	}
	public void setIsNeedLogin(boolean isNeedLogin) {
		this.isNeedLogin = isNeedLogin;
	}
	

}
