/*
 * Builds the XML body of a reply to a share invitation. pack() runs checkInput() first, which
 * rejects a null, empty or over-128-character account. It then writes account, catalogIDList,
 * contentIDList, readStatus, status and replyAllFlag in that order, escaping the text values. The
 * ID lists are not checked and go out as empty elements when null or empty, and the three int
 * flags are sent as given without range checks.
 */
package com.huawei.mcs.cloud.share.data.replyshare;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * 处理共享邀请(主协作) 请求
 *
 */
public class ReplyShareReq extends McsInput
{
    /**
     * 账号长度最大值
     */
    private static final int MAX_LENGTH_ACCOUNT = 128;
    
    /**
     * 协作成员手机号
     */
    public String account;
    
    /**
     * 共享目录（共享相册ID）列表
     */
    public String[] catalogIDList;
    
    /**
     * 共享照片ID列表
     */
    public String[] contentIDList;
    
    /**
     * 接受或拒绝等状态， 1接受，2拒绝
     */
    public int status;
    
    /**
     * 是否已读，0未读， 1已读
     */
    public int readStatus;
    
    /**
     * 是否全部应答， 0否， 1是
     */
    public int replyAllFlag;
    
    @Override
    public String pack()
    {
        // A failed check stops pack() before any XML exists, and the exception reaches the caller
        // through @SneakyThrows on checkInput.
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<replyShare>");
        sb.append("<replyShareReq>");
        sb.append("<account>");
        sb.append(escapeXml(this.account));
        sb.append("</account>");
        
        // Example: catalogIDList {"c1"} with contentIDList null gives <catalogIDList
        // length="1"><String>c1</String></catalogIDList><contentIDList/>.
        if (CommonUtil.isStrArrayNullOrEmpty(catalogIDList))
        {
            sb.append(" <catalogIDList/>");
        }
        else
        {
            sb.append("<catalogIDList length=\"");
            sb.append(this.catalogIDList.length + "\">");
            for (String catalogID : catalogIDList)
            {
                sb.append("<String>").append(escapeXml(catalogID)).append("</String>");
            }
            sb.append("</catalogIDList>");
        }
        
        if (CommonUtil.isStrArrayNullOrEmpty(contentIDList))
        {
            sb.append("<contentIDList/>");
        }
        else
        {
            sb.append("<contentIDList length=\"");
            sb.append(this.contentIDList.length + "\">");
            for (String contentID : contentIDList)
            {
                sb.append("<String>").append(escapeXml(contentID)).append("</String>");
            }
            sb.append("</contentIDList>");
        }
        // The flags are written in readStatus, status, replyAllFlag order, which differs from the
        // field order. Example: status 1, readStatus 1, replyAllFlag 0 gives
        // <readStatus>1</readStatus><status>1</status><replyAllFlag>0</replyAllFlag>, and a value
        // such as 3 for status is passed through unchanged.
        sb.append("<readStatus>").append(this.readStatus).append("</readStatus>");
        sb.append("<status>").append(this.status).append("</status>");
        sb.append("<replyAllFlag>").append(this.replyAllFlag).append("</replyAllFlag>");
        sb.append("</replyShareReq>");
        sb.append("</replyShare>");
        
        return sb.toString();
    }
    
    /**
     * 校验请求中的参数
     */
    @SneakyThrows
    private void checkInput()
    {
        //注意此处，不校验共享目录ID(共享相册ID)列表和共享照片ID列表
        if (StringUtil.isNullOrEmpty(account) || account.length() > MAX_LENGTH_ACCOUNT)
        {
            // The limit is inclusive: an account of exactly 128 characters passes.
            throw new McsException(McsError.IllegalInputParam, "ReplyShareReq pack() account is null or error.", 0);
        }
    }
    
    /**
     * 转义XML特殊字符，null原样返回
     */
    private static String escapeXml(String value)
    {
        // null is returned unchanged. account never arrives here as null because checkInput() has
        // already rejected it.
        if (value == null)
        {
            return null;
        }
        // & is escaped first. For example, "<" becomes "&lt;" and is not turned into "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    
    @Override
    public String toString() {
        // Arrays.toString renders null lists as null, so this works on a partly filled request.
        return "ReplyShareReq [account=" + account + ", catalogIDList=" + Arrays.toString(catalogIDList)
                + ", contentIDList=" + Arrays.toString(contentIDList) + ", status=" + status + ", readStatus="
                + readStatus + ", replyAllFlag=" + replyAllFlag + "]";
    }
    
    
}
