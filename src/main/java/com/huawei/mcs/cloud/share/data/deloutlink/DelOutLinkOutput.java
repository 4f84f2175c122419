/*
 * Link-deletion response holding only the int resultCode attribute, 0 when absent; other content
 * is ignored.
 */
package com.huawei.mcs.cloud.share.data.deloutlink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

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
