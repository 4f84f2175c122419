/*
 * Parses a download request reply into a resultCode attribute on the root and one text child.
 */
package com.huawei.mcs.cloud.trans.data.downloadrequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root( strict = false)
public class DownloadRequestOutput {
	
	@Attribute(name = "resultCode",required = false)
	public int resultCode;
	
	/**
	 * The element is literally named String, not downloadURL, so renaming it here would stop the
	 * value from being read.
	 */
	@Element(name = "String",required = false)
	public String downloadURL;

	@Override
	public String toString() {
		return "DownloadRequestOutput [resultCode=" + resultCode
				+ ", downloadURL=" + downloadURL + "]";
	}

}
