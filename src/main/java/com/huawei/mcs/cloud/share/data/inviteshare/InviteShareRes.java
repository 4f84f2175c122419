/*
 * Invitation result body. Simple XML maps shareRspInfo entries under shareRspInfoList into
 * ShareRspInfo objects and reads shareResult as raw text, with no parsing or checks here.
 */
package com.huawei.mcs.cloud.share.data.inviteshare;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.share.data.ShareRspInfo;

import java.util.Arrays;

/**
 * The root name matches the element name InviteShareOutput uses for its inviteShareRes field.
 */
@Root(name = "inviteShareRes", strict = false)
public class InviteShareRes
{
    /**
     * 邀请协作成员信息
     */
    @ElementArray(entry = "shareRspInfo", name = "shareRspInfoList", required = false)
    public ShareRspInfo[] shareRspInfoList;
    
    /**
     * 邀请协作成员结果
     */
    @Element(name = "shareResult", required = false)
    public String shareResult;
    
    @Override
    public String toString() {
        return "InviteShareRes [shareRspInfoList=" + Arrays.toString(shareRspInfoList) + ", shareResult=" + shareResult
                + "]";
    }
    
}
