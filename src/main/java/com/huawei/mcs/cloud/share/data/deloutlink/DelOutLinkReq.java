/*
 * Builds the XML body of a request that deletes outgoing links for one account. pack() first
 * validates the fields through checkInput, then writes the delOutLink and delOutLinkReq wrappers
 * around the account and one item per link ID. Each text value passes through escapeXml, so markup
 * characters in an account or ID do not break the document.
 */
package com.huawei.mcs.cloud.share.data.deloutlink;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/** 
 * 删除外链请求
 * */
public class DelOutLinkReq extends McsInput {
	private static final int ACCOUNT_MAXLENGHT = 128;
	
	private static final int LIST_MAXLENGHT = 50;

	/**
	 * 用户账号
	 */
	public String account;

	/**
	 * 要取消外链的ID 列表 String[] 最多50个
	 */
	public String[] linkIDs;

	/**
	 * Validation runs before anything is written, so bad input throws instead of returning partial
	 * XML.
	 */
	@Override
	public String pack() {
		checkInput();
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<delOutLink>");
		sb.append("<delOutLinkReq>");
		
		sb.append("<account>").append(escapeXml(account)).append("</account>");
		
		// The attribute repeats the array size, so three IDs give length= '3'.
		sb.append("<linkIDs length= '").append(linkIDs.length).append("'>");
		for (String linkID : linkIDs) {
			sb.append("<item>").append(escapeXml(linkID)).append("</item>");
		}
		
		sb.append("</linkIDs>");
		sb.append("</delOutLinkReq>");
		sb.append("</delOutLink>");
		return sb.toString();
	}
	
	/**
	 * SneakyThrows lets the checked McsException escape without a throws clause. The account must
	 * be 1 to 128 characters and linkIDs must hold 1 to 50 entries, so 51 IDs are rejected.
	 */
	@SneakyThrows
	private void checkInput(){
		if(StringUtil.isNullOrEmpty(account) || account.length() > ACCOUNT_MAXLENGHT){
			throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() Account is null or error.", 0);
		}
		
		if(linkIDs == null || linkIDs.length < 1){
			throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() LinkIDs is null.", 0);
		}
		
		if(linkIDs.length > LIST_MAXLENGHT){
			throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() LinkIDs is more than "+ LIST_MAXLENGHT +".", 0);
		}
	}

	/** 
	 * 转义XML特殊字符，null原样返回
	 * */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// Capacity starts at the input length and grows when an escape adds characters. For
		// example, "a&b" becomes "a&amp;b".
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '\'':
					escaped.append("&apos;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				default:
					escaped.append(c);
					break;
			}
		}
		return escaped.toString();
	}
}
