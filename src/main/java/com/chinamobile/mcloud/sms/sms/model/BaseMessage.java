package com.chinamobile.mcloud.sms.sms.model;

import android.net.Uri;

import java.util.Date;

/**
 * 短信、彩信相关实体的基类。
 *
 */
public abstract class BaseMessage {

	/** 短信 */
	public static final int SMS_MESSAGE = 1;
	/** 彩信 */
	public static final int MMS_MESSAGE = 2;
	/** 飞信 */
	public static final int FETION_MESSAGE = 0;

	private int mId;
	private int mThreadId;
	private String mFromNumber;
	private String mToNumber;
	private String mSubject;
	private Date mDate;
	private int mRead;
	private int mBoxType;
	private int mLocked;
	private String mContactName;

	public int getThreadId() {
		return mThreadId;
	}
	
	public void setThreadId(int tid) {
		mThreadId = tid;
	}
	
	public String getContactName() {
		return mContactName;
	}
	
	public void setContactName(String cn) {
		mContactName = cn;
	}

	/**
	 * 设置消息的标题
	 * @param subject 标题
	 */
	public void setSubject(String subject){
		mSubject = subject;
	}

	/**
	 * 设置接收方
	 * @param to 接收人的号码
	 */
	public void setTo(String to){
		mToNumber = to;
	}

	/**
	 * 获得接收人号码
	 * @return 接收人号码
	 */
	public String getTo(){
		return mToNumber;
	}

	/**
	 * 设置发送方
	 * @param from  发送人的号码
	 */
	public void setFrom(String from){
		mFromNumber = from;
	}

	/**
	 * 获取发送人号码
	 * @return 发送人号
	 */
	public String getFrom(){
		return mFromNumber;
	}

	/**
	 * 设置消息的盒子类型
	 * @param boxType 盒类型
	 */
	public void setBoxType(int boxType) {
		mBoxType = boxType;
	}
	/**
	 * 获取消息的盒子类型
	 * @return 盒类型
	 */	
	public int getBoxType() {
		return mBoxType;
	}
	
	/**
	 * 设置消息的id
	 * @param id 消息Id
	 */	
	public void setId(int id) {
		this.mId = id;
	}
	/**
	 * 获取消息的id
	 * @return 消息Id
	 */
	public int getId() {
		return mId;
	}
	
	/**
	 * 获取消息的标题
	 * @return 消息的标题
	 */
	public String getSubject() {
		return mSubject;
	}
	
	public void setDate(Date date) {
		this.mDate = date;
	}
	
	public Date getDate() {
		return mDate;
	}
	
	
	public int getRead() {
		return mRead;
	}

	public void setRead(int read) {
		this.mRead = read;
	}

	/**
	 * 描述内容标志。
	 *
	 * @return 固定返回0
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 *  获取用于查询短息、彩信的Url
	 */
	public abstract Uri getUri();
	
	public void setLocked(int locked) {
		this.mLocked = locked;
	}

	public int getLocked() {
		return mLocked;
	}
}
