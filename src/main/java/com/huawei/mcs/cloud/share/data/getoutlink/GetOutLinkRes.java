/*
 * Wrapper element whose only content is the result set; the field stays null when getOutLinkResSet
 * is missing.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "getOutLinkRes", strict = false)
public class GetOutLinkRes {
	@Element(name = "getOutLinkResSet", required = false)
	public GetOutLinkResSet getOutLinkResSet;

	@Override
	public String toString() {
		return "GetOutLinkRes [getOutLinkResSet=" + getOutLinkResSet + "]";
	}

}
