package com.huawei.mcs.cloud.share.data.cancelshare;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** 
 * 来自CancelShareRsp
 * */
@Root(name = "sharingRscID", strict = false)
public class SharingRscID {
	/** 
	 * 分享的conetntID
	 * */
	@Element(name = "objID", required = false)
	public String objID;

	/** 
	 * 分享的资源类型
	 * */
	@Element(name = "objType", required = false)
	public int objType;
}
