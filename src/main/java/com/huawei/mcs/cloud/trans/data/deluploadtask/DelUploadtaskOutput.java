/*
 * Reads only the resultCode attribute of the delete-upload-task reply. If the attribute is absent,
 * the value stays 0.
 */
package com.huawei.mcs.cloud.trans.data.deluploadtask;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DelUploadtaskOutput {
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Override
	public String toString() {
		return "DelUploadtaskOutput [resultCode=" + resultCode + "]";
	}

	
}
