package com.huawei.mcs.cloud.share.data.modOutLink;

import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;

/**
 * passwd stays null when the response has no passwd element.
 */
@Root(name = "modOutLinkRsp", strict = false)
public class ModOutLinkRsp {
	
	/**
	 * 密码
	 */
	@Element(name = "passwd", required = false)
	public String passwd;
	
	
}
