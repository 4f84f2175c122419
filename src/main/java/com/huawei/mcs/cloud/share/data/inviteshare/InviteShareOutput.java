/*
 * Outer response for inviting members. Simple XML reads an optional resultCode attribute and an
 * optional inviteShareRes element, leaving 0 or null when either is absent, and strict=false skips
 * unknown content.
 */
package com.huawei.mcs.cloud.share.data.inviteshare;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 邀请协作成员 响应(主协作)
 * 
 */
@Root(strict = false)
public class InviteShareOutput
{
    /**
     * 主协作邀请协作成员信息
     */
    @Element(name = "inviteShareRes", required = false)
    public InviteShareRes inviteShareRes;
    
    
    /**
     * 结果码
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    
    @Override
    public String toString() {
        return "InviteShareOutput [resultCode=" + resultCode + ", inviteShareRes=" + inviteShareRes + "]";
    }
  
    

}
