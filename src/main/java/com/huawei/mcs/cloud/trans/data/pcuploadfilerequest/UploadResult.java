/*
 * Holds the uploadResult body: a task ID, a redirection URL, the new content list and catalog IDs.
 * Unknown children are ignored.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.Arrays;

@Root(name="uploadResult",strict=false)
public class UploadResult {

	@Element(name = "uploadTaskID",required=false)
	public String uploadTaskID;

	@Element(name = "redirectionUrl",required=false)
	public String redirectionUrl;

	@Element(name = "newContentIDList",required=false)
	public NewContentList newContentIDList;

	@Element(name = "catalogID",required=false)
	public String[] catalogIDList;
	
	
	@Override
	public String toString() {
		return "UploadResult [uploadTaskID=" + uploadTaskID
				+ ", redirectionUrl=" + redirectionUrl + ", newContentIDList="
				+ newContentIDList + ", catalogIDList="
				+ Arrays.toString(catalogIDList) + "]";
	}

	
}
