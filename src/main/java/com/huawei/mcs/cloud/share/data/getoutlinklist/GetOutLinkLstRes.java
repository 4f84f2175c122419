/*
 * One page of the link listing: a count and an outLinks array, each optional.
 */
package com.huawei.mcs.cloud.share.data.getoutlinklist;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.share.data.OutLink;

import java.util.Arrays;

@Root(name = "getOutLinkLstRes", strict = false)
public class GetOutLinkLstRes {
	
	/**
	 * Read as text, not a number; nothing here checks it against outLinks.length.
	 */
	@Element(name = "count", required = false)
	public String count;
	
	@ElementArray(name = "outLinks", required = false)
	public OutLink[] outLinks;

	@Override
	public String toString() {
		return "GetOutLinkLstRes [count=" + count + ", outLinks=" + Arrays.toString(outLinks) + "]";
	}
}
