package com.huawei.mcs.cloud.msg.data.addmultimsg;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.ElementList;
import com.chinamobile.mcloud.base.anno.Root;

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
     * The list may be null even when the length is nonzero; nothing here ties the two together.
     */
    @ElementList(entry = "failMsgRt",inline=true,required=false)
    public List<FailMsgRt> failMsgRtList;

    @Override
    public String toString() {
        return "FailMsgRtList [length=" + length + ", failMsgRtList="
                + failMsgRtList + "]";
    }
}
