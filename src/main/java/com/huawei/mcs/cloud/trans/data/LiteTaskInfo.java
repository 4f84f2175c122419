/*
 * Binds an element with optional taskID, contentID and path children to strings. Unknown children
 * are ignored, and a missing one leaves its field null.
 */
package com.huawei.mcs.cloud.trans.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class LiteTaskInfo {
	/**
	 * 轻量同步任务ID.
	 */
	@Element(required = false)
	public String taskID;

	/**
	 * Content ID.
	 */
	@Element(required = false)
	public String contentID;
	

	@Element(name = "path",required = false)
	public String path;
	
	@Override
	public String toString() {
		return "LiteTaskInfo [taskID=" + taskID + ", contentID=" + contentID
				+ ", path=" + path + "]";
	}

	

}
