package com.huawei.mcs.cloud.trans.data.addofflinetask;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.Root;

@Root(strict=false)
public class AddOffLineTaskOutput {
	
	/**
	 * Read from an attribute on the root element, and a missing attribute leaves 0.
	 */
	@Attribute(name = "resultCode",required = false)
	public int resultCode;

	@Override
	public String toString() {
		return "AddOffLineTaskOutput [resultCode=" + resultCode + "]";
	}

	

}
