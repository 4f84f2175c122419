/*
 * Binds the failure list of a batch add: a length attribute and the failMsgRt entries that sit
 * inline beneath it.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(strict=false)
public class FailMsgRtList
{
    @Attribute(name="length", required=false)
    public int length;
    
    /**
     * This is null, not empty, when no failMsgRt element appears, so iterating needs a null check.
     */
    @ElementList(entry = "failMsgRt",inline=true,required=false)
    public List<FailMsgRt> failMsgRtList;

    @Override
    public String toString() {
        return "FailMsgRtList [length=" + length + ", failMsgRtList="
                + failMsgRtList + "]";
    }
}
