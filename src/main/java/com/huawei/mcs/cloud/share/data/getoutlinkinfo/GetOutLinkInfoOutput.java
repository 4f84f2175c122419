/*
 * Top-level response for one outgoing link's details: the int resultCode attribute, 0 when absent,
 * and a getOutLinkInfoRes element with the details, null when absent.
 */
package com.huawei.mcs.cloud.share.data.getoutlinkinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetOutLinkInfoOutput {
    /**
     * 错误码
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    @Element(name = "getOutLinkInfoRes", required = false)
    public GetOutLinkInfoRes getOutLinkInfoRes;

	@Override
	public String toString() {
		return "GetOutLinkInfoOutput [resultCode=" + resultCode + ", getOutLinkInfoRes=" + getOutLinkInfoRes + "]";
	}
}
