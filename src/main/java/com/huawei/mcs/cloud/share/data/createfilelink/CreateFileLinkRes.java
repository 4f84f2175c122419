/*
 * Holds the link string and extension parameter of a CreateFileLinkRes element; either stays null
 * when its element is absent, and toString prints both.
 */
package com.huawei.mcs.cloud.share.data.createfilelink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CreateFileLinkRes", strict = false)
public class CreateFileLinkRes {
	/**
	 * 相册链接
	 */
	@Element(name = "fileLink", required = false)
	public String fileLink;
	
	/**
	 * 扩展参数
	 */
	@Element(name = "extParam", required = false)
	public String extParam;

	@Override
	public String toString() {
		return "CreateFileLinkRes [fileLink=" + fileLink + ", extParam=" + extParam + "]";
	}
	
	
}
