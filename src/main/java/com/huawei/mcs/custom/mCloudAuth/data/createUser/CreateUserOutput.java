/*
 * Simple XML mapping of a root reply: the optional return element becomes resultCode and desc the
 * description, and unknown elements are ignored.
 */
package com.huawei.mcs.custom.mCloudAuth.data.createUser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class CreateUserOutput {
	
	@Element(name = "return", required = false)
	public int resultCode;
	
	@Element(name = "desc",required = false)
	public String desc;

}
