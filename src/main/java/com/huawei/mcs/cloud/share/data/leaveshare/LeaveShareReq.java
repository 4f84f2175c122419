/*
 * Builds the XML body of a request in which a member leaves a share. pack() first runs
 * checkInput(), which rejects a null, empty or over-128-character account. It then writes account,
 * catalogIDList and contentIDList in that fixed order, passing each text value through escapeXml.
 * The two ID lists are not validated, and a null or empty list is sent as an empty self-closing
 * element.
 */
package com.huawei.mcs.cloud.share.data.leaveshare;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * 协作成员主动退出共享(主协作) 请求
 *
 */
public class LeaveShareReq extends McsInput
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
     * 共享目录ID(共享相册ID)列表
     */
    public String[] catalogIDList;
    
    /**
     * 共享照片ID列表
     */
    public String[] contentIDList;
    
    @Override
    public String pack()
    {
        // Validation runs before any output is built, so a bad account makes pack() throw and
        // return nothing.
        checkInput();
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<leaveShare>");
        sb.append("<leaveShareReq>");
        sb.append("<account>");
        sb.append(escapeXml(this.account));
        sb.append("</account>");
        // Example: catalogIDList {"a","b"} gives <catalogIDList
        // length="2"><String>a</String><String>b</String></catalogIDList>, where the length
        // attribute carries the entry count.
        if (CommonUtil.isStrArrayNullOrEmpty(catalogIDList))
        {
            sb.append("<catalogIDList/>");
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
        sb.append("</leaveShareReq>");
        sb.append("</leaveShare>");
        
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
            // The limit is inclusive: an account of exactly 128 characters passes and 129 fails.
            // @SneakyThrows lets this McsException leave through pack() without a throws clause.
            throw new McsException(McsError.IllegalInputParam, "LeaveShareReq pack() account is null or error.", 0);
        }
    }
    
    /**
     * 转义XML特殊字符，null原样返回
     */
    private static String escapeXml(String value)
    {
        // null is returned unchanged, and StringBuffer.append then writes it as the word null.
        // account never arrives here as null because checkInput() has already rejected it.
        if (value == null)
        {
            return null;
        }
        // & must be replaced first. Otherwise the & in an added &lt; would become &amp;lt;.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    @Override
    public String toString()
    {
        // Arrays.toString prints null arrays as null, so this works on a partly filled request.
        return "LeaveShareReq [account=" + account + ", catalogIDList=" + Arrays.toString(catalogIDList)
            + ", contentIDList=" + Arrays.toString(contentIDList) + "]";
    }
    
}
