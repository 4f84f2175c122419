/*
 * A plain bean with a getter and a setter for each of its nine String fields and no logic: values
 * go in and come out unchanged, and any field not set reads as null.
 */
package com.melrolix.gxmobile.entity;

/**
 * A push message as the older message store (dao.PushMsgDao) keeps it.
 */
public class PushMessage {
	private String id;
	private String title;
	private String content;
	private String url;
	private String imgUrl;
	private String msgType;
	private String userMobile;
	/**
	 * The date is kept as text, so any ordering by it depends on the format the writer used.
	 */
	private String date;
	/**
	 * Read state is a string, not a boolean, and the class places no limit on its values.
	 */
	private String readStatus;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getReadStatus() {
		return readStatus;
	}
	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}
}
