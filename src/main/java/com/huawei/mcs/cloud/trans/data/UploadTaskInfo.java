/*
 * Binds an uploadTaskInfo element to a task ID, an upload URL and a nested array of FileUploadInfo
 * entries. Unknown children are skipped.
 */
package com.huawei.mcs.cloud.trans.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

import java.util.Arrays;

@Root(name="uploadTaskInfo",strict=false)
public class UploadTaskInfo {
	/**
	 * 上传任务ID.
	 */
	@Element(name = "taskID",required = false)
	public String taskID;
	@Element(name = "uploadURL",required = false)
	public String uploadURL;
	
	
	/**
	 * When the element is absent the field stays null, which Arrays.toString below prints as
	 * "null".
	 */
	@ElementArray(name = "fileUploadInfos",required = false)
	public FileUploadInfo[] fileUploadInfos;
	
	@Override
	public String toString() {
		return "UploadTaskInfo [taskID=" + taskID + ", uploadURL=" + uploadURL
				+ ", fileUploadInfos=" + Arrays.toString(fileUploadInfos) + "]";
	}

	
}
