/*
 * Holds one offline task entry parsed from an offLine element and used as the item type of
 * GetOffLineOutput's array. Unknown children are ignored, and missing string elements stay null.
 */
package com.huawei.mcs.cloud.trans.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "offLine",strict=false)
public class Offline {

	/**
	 * 离线任务ID.
	 */
	@Element(name = "contentID",required = false)
	public String contentID;
	
	@Element(name = "ctnName",required = false)
	public String ctnName;
	
	@Element(name = "dlUrl",required = false)
	public String dlUrl;
	
	@Element(name = "decodeUrl",required = false)
	public String decodeUrl;
	
	@Element(name = "urlHash",required = false)
	public String urlHash;
	
	/**
	 * The primitive int and long fields default to 0 when their element is missing, so a sent 0
	 * cannot be told apart from an absent one.
	 */
	@Element(name = "state",required = false)
	public int state;
	
	@Element(name = "totalSize",required = false)
	public long totalSize;
	
	@Element(name = "revSize",required = false)
	public long revSize;
			
	@Element(name = "priority",required = false)
	public int priority;
	
	/**
	 * The three time fields are kept as raw strings, and no date parsing happens in this class.
	 */
	@Element(name = "createTime",required = false)
	public String createTime;
	
	@Element(name = "startTime",required = false)
	public String startTime;
	
	@Element(name = "endTime",required = false)
	public String endTime;
	
	

	/**
	 * Prints every field, the two URLs included, so logging this object writes the full link text.
	 */
	@Override
	public String toString() {
		return "Offline [contentID=" + contentID + ", ctnName=" + ctnName
				+ ", dlUrl=" + dlUrl + ", decodeUrl=" + decodeUrl
				+ ", urlHash=" + urlHash + ", state=" + state
				+ ", totalSize=" + totalSize + ", revSize=" + revSize
				+ ", priority=" + priority + ", createTime=" + createTime
				+ ", startTime=" + startTime + ", endTime=" + endTime + "]";
	}

	
}
