/*
 * Response holder that Simple XML fills from a reply with a resultCode attribute and an optional
 * getShareInfoRes element. strict=false skips unknown content, and an absent part leaves the field
 * null or 0.
 */
package com.huawei.mcs.cloud.share.data.getshareinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 主协作获取共享目录信息 响应
 * 
 */
@Root(strict = false)
public class GetShareInfoOutput
{
    /**
     * 返回信息
     */
    @Element(name = "getShareInfoRes", required = false)
    public GetShareInfoRes getShareInfoRes;
    
    /**
     * 
     * 结果码
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    
    @Override
    public String toString() {
        return "GetShareInfoResOutput [resultCode=" + resultCode + ", getShareInfoRes=" + getShareInfoRes + "]";
    }
    

}
