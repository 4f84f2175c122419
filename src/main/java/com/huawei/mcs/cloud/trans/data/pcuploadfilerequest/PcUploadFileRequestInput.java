/*
 * Builds the XML body of a PC upload file request from public fields that the caller sets before
 * calling pack. pack first runs checkInput, which throws McsException on over-long or flagged
 * strings. It then appends elements in a fixed order and hands each upload item to
 * UploadContentInfo.pack.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.util.CommonUtil;

import java.util.Arrays;

import lombok.SneakyThrows;

public class PcUploadFileRequestInput extends McsInput {

	public String ownerMSISDN;
	public int fileCount;
	public long totalSize;
	public UploadContentInfo[] uploadContentList;
	/** 新建文件夹名称 **/
	public String newCatalogName;

	/** 目录ID **/
	public String parentCatalogID;

	public int operation;

	// 根据path生成新文件夹 ，已知catalogID时，不使用
	public String path;

	/**
	 * 文件名冲突，手动重命名 1手动重命名 0不重命名，根据文件名追加上传
	 */
	public int manualRename;

	@Override
	public String toString() {
		return "PcUploadFileRequestInput [ownerMSISDN=" + ownerMSISDN
				+ ", fileCount=" + fileCount + ", totalSize=" + totalSize
				+ ", uploadContentList="
				+ Arrays.toString(uploadContentList) + ", newCatalogName="
				+ newCatalogName + ", parentCatalogID=" + parentCatalogID
				+ ", operation=" + operation + ", path=" + path
				+ ", manualRename=" + manualRename + "]";
	}

	@Override
	public String pack() {
		checkInput();
		StringBuffer sb = new StringBuffer();
		sb.append("<pcUploadFileRequest>");
		// A null owner becomes an empty element rather than being left out.
		sb.append("<ownerMSISDN>").append(ownerMSISDN==null ? "" : ownerMSISDN).append("</ownerMSISDN>");
		// fileCount and totalSize are written exactly as given, and nothing checks them against
		// uploadContentList.
		sb.append("<fileCount>").append(fileCount).append("</fileCount>");
		sb.append("<totalSize>").append(totalSize).append("</totalSize>");
		// The whole list element is left out when CommonUtil reports the array null or empty.
		// Otherwise, two items give length="2" followed by two packed entries.
		if(!CommonUtil.isObjArrayNullOrEmpty(uploadContentList)){
			sb.append("<uploadContentList ").append("length=\"").append(uploadContentList.length).append("\">");
			for (UploadContentInfo uploadContentInfo : uploadContentList) {
				sb.append(uploadContentInfo.pack());
			}
			sb.append("</uploadContentList>");
		}
		// These three string fields pass through CommonUtil.addCDATA, whereas ownerMSISDN is
		// appended raw.
		sb.append("<newCatalogName>").append(CommonUtil.addCDATA(newCatalogName)).append("</newCatalogName>");
		sb.append("<parentCatalogID>").append(CommonUtil.addCDATA(parentCatalogID)).append("</parentCatalogID>");
		sb.append("<operation>").append(operation).append("</operation>");
		sb.append("<path>").append(CommonUtil.addCDATA(path))
		.append("</path>");
		sb.append("<manualRename>").append(manualRename).append("</manualRename>");
		sb.append("</pcUploadFileRequest>");
		return sb.toString();
	}
	
	/**
	 * Limits are ownerMSISDN up to 128 characters, newCatalogName up to 256 and free of anything
	 * containSpecialStrs flags, and parentCatalogID up to 32. A null value passes its check, while
	 * a 33-character parentCatalogID throws.
	 */
	@SneakyThrows
	private void checkInput() {
		if (null != ownerMSISDN && ownerMSISDN.length() > 128) {
			throw new McsException(McsError.IllegalInputParam, "ownerMSISDN is error", 0);
		}
			
		if (null != newCatalogName && (newCatalogName.length() > 256
			|| CommonUtil.containSpecialStrs(newCatalogName))) {// 非法字符
			throw new McsException(McsError.IllegalInputParam, "newCatalogName is error", 0);
		}
		
		if (null != parentCatalogID && parentCatalogID.length() > 32) {
			throw new McsException(McsError.IllegalInputParam, "parentCatalogID is error", 0);
		}
	}
}
