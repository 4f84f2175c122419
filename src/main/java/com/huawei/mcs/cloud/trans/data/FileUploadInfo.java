/*
 * Maps a fileUploadInfo element to three optional string fields. Unknown children are skipped, and
 * any missing element leaves its field null.
 */
package com.huawei.mcs.cloud.trans.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="fileUploadInfo",strict=false)
public class FileUploadInfo {
	@Element(name = "fName",required = false)
	public String fName;
	
	/**
	 * Kept as raw text and not parsed to a number.
	 */
	@Element(name = "pgs",required = false)
	public String pgs;
	
	/**
	 * 资源ID
	 */
	@Element(name = "contentID",required = false)
	public String contentID;

	@Override
	public String toString() {
		return "FileUploadInfo [fName=" + fName + ", pgs=" + pgs
				+ ", contentID=" + contentID + "]";
	}
	

}
