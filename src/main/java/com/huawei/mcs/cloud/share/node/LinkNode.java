/*
 * Plain data holder for one share link: ID, URLs, description, times, download count, success
 * flag, attached file nodes and sub-shares, with enums naming sort orders and share kinds.
 */
package com.huawei.mcs.cloud.share.node;

import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.Map;

public class LinkNode {
	public String id;

	public String url;

	public String thumbUrl;

	public String desc;

	public String createTime;

	public String updateTime;

	public enum Order {
		createTime, createTime_Reverse, UpdateTime, UpdateTime_Reverse, Downloads, Downloads_Reverse
	}

	public enum Type {
		sharedFile, sharedFolder, sharedGroup
	}

	public LinkNode[] subShares;

	public FileNode[] file; // 单条分享文件memo

	public int downloads;

	public Boolean isSuccess;

	public Map<String, String> fields;

	public Order order;

	public Type type;
}
