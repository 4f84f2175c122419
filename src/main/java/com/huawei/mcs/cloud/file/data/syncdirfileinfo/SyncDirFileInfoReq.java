/*
 * Request for the files under one or more catalogs and their subdirectories. Callers set the
 * public fields, then pack validates them and writes them as a syncDirFileInfo XML body. Values
 * are appended as given, in a fixed element order: account, catalog list, syncToken, syncFlag,
 * depth, pageSize, inhDelItem, snapshotToken.
 */
package com.huawei.mcs.cloud.file.data.syncdirfileinfo;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/**
 * 获取目录及其子目录下的文件信息请求类.
 */
public class SyncDirFileInfoReq extends McsInput {

	public String account;

	public String[] catalogIDList;

	public long syncToken;

	public int syncFlag;

	public int depth;

	public int pageSize;

	public int inhDelItem;

	public long snapshotToken;

	@Override
	public String toString() {
		return "SyncDirFileInfoReq [account=" + account + ", catalogIDList="
				+ Arrays.toString(catalogIDList) + ", syncToken=" + syncToken + ", syncFlag="
				+ syncFlag + ", depth=" + depth + ", pageSize=" + pageSize + ", inhDelItem="
				+ inhDelItem + "]";
	}

	@Override
	public String pack() {
		// Validation runs first, so invalid input throws before any text is built.
		checkInput();
		StringBuffer buf = new StringBuffer();
		buf.append("<syncDirFileInfo>");
		buf.append("<syncDirFileInfoReq>");

		buf.append("<account>").append(account).append("</account>");
		// For catalogIDList {"a","b"} this writes <catalogIDList length="2"> followed by two
		// catalogID elements.
		buf.append("<catalogIDList ").append("length=\"").append(catalogIDList.length).append("\">");
		for (String element : catalogIDList) {
			buf.append("<catalogID>").append(element).append("</catalogID>");
		}
		buf.append("</catalogIDList>");

		buf.append("<syncToken>").append(syncToken).append("</syncToken>");
		buf.append("<syncFlag>").append(syncFlag).append("</syncFlag>");
		buf.append("<depth>").append(depth).append("</depth>");
		buf.append("<pageSize>").append(pageSize).append("</pageSize>");
		buf.append("<inhDelItem>").append(inhDelItem).append("</inhDelItem>");
		buf.append("<snapshotToken>").append(snapshotToken).append("</snapshotToken>");

		buf.append("</syncDirFileInfoReq>");
		buf.append("</syncDirFileInfo>");

		return buf.toString();
	}

	/**
	 * Rejects a null or empty account, an account longer than 128 characters, and a catalog list
	 * that CommonUtil reports as null or empty. The McsException goes out through sneakyThrow, so
	 * neither this method nor pack declares it.
	 */
	private void checkInput() {
		try {
			if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
				throw new McsException(McsError.IllegalInputParam, "account is error", 0);
			}

			if (CommonUtil.isStrArrayNullOrEmpty(catalogIDList)) {
				throw new McsException(McsError.IllegalInputParam, "catalogIDList is error", 0);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 不声明受检异常而抛出原异常.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
