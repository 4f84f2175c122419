package com.huawei.mcs.cloud.share.data.getoutlink;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;

@Root(strict = false)
public class GetOutLinkOutput {
	/**
	 * An absent resultCode stays 0 because the field is a primitive int.
	 */
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	/**
	 * Null when the response carries no getOutLinkRes element.
	 */
	@Element(name = "getOutLinkRes", required = false)
	public GetOutLinkRes getOutLinkRes;

	@Override
	public String toString() {
		return "GetOutLinkOutput  [resultCode=" + resultCode + " ,getOutLinkRes=" + getOutLinkRes + "]";
	}

}
