/*
 * Parses the upload request reply into a resultCode attribute and an optional nested uploadResult
 * element. A missing part leaves 0 or null.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class PcUploadFileRequestOutput {
	
	@Attribute(name="resultCode",required=false)
	public int resultCode;

	@Element(name = "uploadResult",required=false)
	public UploadResult uploadResult;

	@Override
	public String toString() {
		return "PcUploadFileRequestOutput [resultCode=" + resultCode
				+ ", uploadResult=" + uploadResult + "]";
	}

	
}
