/*
 * Outer response for the shared directory query. Simple XML reads the resultCode attribute and the
 * nested getShareListRsp element. Both are optional, so a missing part leaves the field null or 0,
 * and strict=false ignores unknown content.
 */
package com.huawei.mcs.cloud.share.data.getsharelist;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 查询共享目录请求(主协作) 响应
 * 
 */
@Root(strict = false)
public class GetShareListOutput
{
    /**
     * 返回信息
     */
    @Element(name = "getShareListRsp", required = false)
    public GetShareListRsp getShareListRsp;
    
    
    /**
     * 结果码
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    
    @Override
    public String toString() {
        return "GetShareListOutput [resultCode=" + resultCode + ", getShareListRsp=" + getShareListRsp + "]";
    }
  
    

}
