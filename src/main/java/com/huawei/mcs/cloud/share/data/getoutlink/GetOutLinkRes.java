package com.huawei.mcs.cloud.share.data.getoutlink;

import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;

@Root(name = "getOutLinkRes", strict = false)
public class GetOutLinkRes {
	/**
	 * Only the result set is wrapped. A missing set leaves this field null.
	 */
	@Element(name = "getOutLinkResSet", required = false)
	public GetOutLinkResSet getOutLinkResSet;

	@Override
	public String toString() {
		return "GetOutLinkRes [getOutLinkResSet=" + getOutLinkResSet + "]";
	}

}
