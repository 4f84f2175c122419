package com.huawei.mcs.cloud.share.data.deloutlink;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.Root;

@Root(strict = false)
public class DelOutLinkOutput {
	/**
	 * 错误码
	 */
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Override
	public String toString() {
		return "DelOutLinkOutput [resultCode=" + resultCode + "]";
	}
	
	
	
}
