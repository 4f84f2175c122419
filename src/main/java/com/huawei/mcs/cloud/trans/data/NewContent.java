/*
 * Simple XML binding for one file entry in an upload reply, with unknown child elements skipped.
 */
package com.huawei.mcs.cloud.trans.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 云盘上传文件后返回新文件信息
 */
@Root(name="newContent",strict=false)
public class NewContent {
	/**
	 * 文件存储于云盘上的ID
	 */
	@Element(name = "contentID",required = false)
	public String contentID;
	
	/**
	 * 文件在云盘中的名称
	 */
	@Element(name = "contentName",required = false)
	public String contentName;
	
	
	/**
	 * 是否需要上传到服务器 0需要；1不需要
	 */
	@Element(name = "isNeedUpload",required = false)
	public String isNeedUpload;
	

	/**
	 * 最新版本的ETAG (记录文件的最近一次变化)
	 */
	@Element(name = "fileEtag",required = false)
	public Long fileEtag;
	
	/**
	 * Boxed like fileEtag, so a missing value stays null.
	 */
	@Element(name = "fileVersion",required = false)
	public Long fileVersion;
	
	/**
	 * A primitive int, so an absent overridenFlag element reads as 0 rather than null, unlike the
	 * boxed Long fields above.
	 */
	@Element(name = "overridenFlag",required = false)
	public int overridenFlag;

	@Override
	public String toString() {
		return "NewContent [contentID=" + contentID + ", contentName="
				+ contentName + ", isNeedUpload=" + isNeedUpload
				+ ", fileEtag=" + fileEtag + ", fileVersion=" + fileVersion
				+ ", overridenFlag=" + overridenFlag + "]";
	}

	

}
