package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;

@Root(strict=false)
public class PcUploadFileRequestOutput {
	
	/**
	 * resultCode is a root attribute and reads 0 when missing. uploadResult stays null if absent.
	 */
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
