package com.huawei.mcs.custom.mCloudAuth.data.modifyPwd;

import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;

@Root(name = "root", strict = false)
public class ModifyPwdOutput {

	/**
	 * Optional, so an absent return element leaves resultCode at 0.
	 */
	@Element(name = "return", required = false)
	public int resultCode;
	
	@Element(name = "desc",required = false)
	public String desc;
	
}
