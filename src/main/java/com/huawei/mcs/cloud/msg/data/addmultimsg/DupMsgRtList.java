/*
 * Binds the duplicate list of a batch add: a length attribute plus the dupMsgRt entries placed
 * directly under it.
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
public class DupMsgRtList
{
    @Attribute(name="length", required=false)
    public int length;
    
    @ElementList(entry="dupMsgRt", inline=true,required=false)
    public List<DupMsgRt> dupMsgRtList;

    @Override
    public String toString() {
        return "DupMsgRtList [length=" + length + ", dupMsgRtList="
                + dupMsgRtList + "]";
    }
}
