/*
 * Top-level response of an outgoing-link listing: Simple XML fills the int resultCode attribute, 0
 * when absent, and the nested getOutLinkLstRes, null when absent.
 */
package com.huawei.mcs.cloud.share.data.getoutlinklist;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetOutLinkListOutput {
	
	@Attribute(name = "resultCode", required = false)
	public int resultCode;
	
	@Element(name = "getOutLinkLstRes", required = false)
	public GetOutLinkLstRes getOutLinkLstRes;

	@Override
	public String toString() {
		return "GetOutLinkListOutput [resultCode=" + resultCode + ", getOutLinkLstRes=" + getOutLinkLstRes + "]";
	}
	
}
