/*
 * Top-level response of file-link creation: Simple XML reads the int resultCode attribute and the
 * nested createFileLinkRes, ignoring unknown content.
 */
package com.huawei.mcs.cloud.share.data.createfilelink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CreateFileLinkOutput {
	
	/**
	 * Stays 0 when the attribute is absent.
	 */
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Element(name = "createFileLinkRes", required = false)
	public CreateFileLinkRes createFileLinkRes;

	@Override
	public String toString() {
		return "CreateFileLinkOutput [resultCode=" + resultCode + ", createFileLinkRes=" + createFileLinkRes + "]";
	}
	
}
