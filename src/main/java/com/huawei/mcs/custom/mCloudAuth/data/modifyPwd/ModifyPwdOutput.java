/*
 * Same Simple XML reply shape: an optional return element read as an int resultCode plus an
 * optional desc, with other elements ignored.
 */
package com.huawei.mcs.custom.mCloudAuth.data.modifyPwd;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ModifyPwdOutput {

	@Element(name = "return", required = false)
	public int resultCode;
	
	@Element(name = "desc",required = false)
	public String desc;
	
}
