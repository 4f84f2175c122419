package com.huawei.mcs.custom.mCloudAuth.data.createUser;

import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;

/**
 * Non-strict root, so unmapped elements are skipped. A missing return leaves resultCode 0.
 */
@Root(name = "root", strict = false)
public class CreateUserOutput {
	
	@Element(name = "return", required = false)
	public int resultCode;
	
	@Element(name = "desc",required = false)
	public String desc;

}
