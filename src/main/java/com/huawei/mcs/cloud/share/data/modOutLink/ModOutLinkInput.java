/*
 * Builds the XML body of a request that changes an outbound link. pack() calls checkInput(), which
 * requires non-empty account, linkID and desc. It then writes account, linkID, passwdOpr and desc,
 * plus linkName only when it is non-null, escaping each text value. Unlike LeaveShareReq and
 * ReplyShareReq, the class does not extend McsInput.
 */
package com.huawei.mcs.cloud.share.data.modOutLink;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

public class ModOutLinkInput {
	/**
     * 发起人手机号
     */
	public String account;
	/**
     * 链接id
     */
	public String linkID;
	/**
     * 是否需要密码：0不需要，1需要
     */
	public int passwdOpr;
	
	/**
     * 描述
     */
	public String desc;
	
	/**
	 * Optional link name. null omits the element entirely, while an empty string still sends an
	 * empty linkName element.
	 */
	public String linkName;
	
	/**
	 * Not an override: with no McsInput parent, pack() is a plain method that callers invoke
	 * directly.
	 */
	public String pack() {
        checkInput();
        
        StringBuffer pRequestJson = new StringBuffer();
        pRequestJson.append("<?xml version='1.0' encoding='utf-8'?>");
        pRequestJson.append("<modOutLink>");
        pRequestJson.append("<modOutLinkReq>");
        pRequestJson.append("<account>").append(escapeXml(this.account)).append("</account>");
        pRequestJson.append("<linkID>").append(escapeXml(this.linkID)).append("</linkID>");
        // passwdOpr is written as a plain number with no range check, so an int such as 5 is sent
        // as <passwdOpr>5</passwdOpr>.
        pRequestJson.append("<passwdOpr>").append(this.passwdOpr).append("</passwdOpr>");
        pRequestJson.append("<desc>").append(escapeXml(this.desc)).append("</desc>");
        if (this.linkName != null) {
            pRequestJson.append("<linkName>").append(escapeXml(this.linkName)).append("</linkName>");
        }
        pRequestJson.append("</modOutLinkReq>");
        pRequestJson.append("</modOutLink>");
        
        return pRequestJson.toString();
    }
	
	/**
     * 校验请求中的参数
     */
    @SneakyThrows
    private void checkInput() {
        // Only emptiness is checked here: unlike the account in LeaveShareReq and ReplyShareReq,
        // there is no length limit.
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "ModOutLinkInput pack() account is null or empty.", 0);
        }
        
        if (StringUtil.isNullOrEmpty(linkID)) {
            throw new McsException(McsError.IllegalInputParam, "ModOutLinkInput pack() linkID is null or empty.", 0);
        }
        
        // desc must be non-empty, unlike linkName, which is optional and sent only when set.
        if (StringUtil.isNullOrEmpty(desc)) {
            throw new McsException(McsError.IllegalInputParam, "ModOutLinkInput pack() desc is null or empty.", 0);
        }

      }

    /**
     * 转义XML特殊字符，null原样返回
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        // The order matters: & is replaced first, so "a<b" becomes "a&lt;b" and not "a&amp;lt;b".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

	@Override
	public String toString() {
		return "ModOutLinkInput [account=" + account + ", linkID=" + linkID + ", passwdOpr=" + passwdOpr + ", desc="
				+ desc + ", linkName=" + linkName + "]";
	}
	
	
}
