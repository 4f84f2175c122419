/*
 * Simple XML maps a shareInfo element onto this class: sharer, sharee array, shared resource ID
 * and share type. With strict=false unknown content is ignored, and absent elements leave fields
 * null, or 0 for shareType.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

import java.util.Arrays;

/** 
 * CMS分享信息(Cms-ShrInfo)
 * */
@Root(name = "shareInfo", strict = false)
public class ShrInfo {
	/** 
	 * 分享人(Cms-ShrInfo-sharer)
	 * */
	@Element(name = "sharer", required = false)
	public String sharer;

	/**
	 * 分享到人的信息列表
	 * */
	@ElementArray(name = "shareeInfoList", required = false)
	public ShareeInfo[] shareeInfoList;

	/** 
	 * 资源ID(Cms-ShrInfo-shareRscID)
	 * */
	@Element(name = "shareRscID", required = false)
	public DirFileID shareRscID;

	/** 
	 * 分享类型(Cms-ShrInfo-shareType)
	 * */
	@Element(name = "shareType", required = false)
	public int shareType;

	@Override
	public String toString() {
		// Arrays.toString prints each sharee, or "null" when the list was absent.
		return "ShrInfo [sharer=" + sharer + ", shareeInfoList=" + Arrays.toString(shareeInfoList) + ", shareRscID=" + shareRscID + ", shareType=" + shareType + "]";
	}
	
}
