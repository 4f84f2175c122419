/*
 * Response body holding only the optional passwd element; without it the field stays null.
 */
package com.huawei.mcs.cloud.share.data.modOutLink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "modOutLinkRsp", strict = false)
public class ModOutLinkRsp {
	
	/**
	 * 密码
	 */
	@Element(name = "passwd", required = false)
	public String passwd;
	
	
}
