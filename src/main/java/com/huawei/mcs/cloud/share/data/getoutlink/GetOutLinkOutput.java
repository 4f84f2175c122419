/*
 * Top-level response of an outgoing-link query: Simple XML fills the int resultCode attribute, 0
 * when absent, and the nested getOutLinkRes, null when absent.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetOutLinkOutput {
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Element(name = "getOutLinkRes", required = false)
	public GetOutLinkRes getOutLinkRes;

	@Override
	public String toString() {
		return "GetOutLinkOutput  [resultCode=" + resultCode + " ,getOutLinkRes=" + getOutLinkRes + "]";
	}

}
