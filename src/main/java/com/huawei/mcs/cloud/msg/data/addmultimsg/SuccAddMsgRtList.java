/*
 * Binds the succMsgRtList element of a batch add: a length attribute and the succAddMsgRt entries
 * listed inline.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(name="succMsgRtList",strict=false)
public class SuccAddMsgRtList
{
    @Attribute(name="length", required=false)
    public int length;
    
    /**
     * Entries are named succAddMsgRt, unlike the succMsgRtList wrapper; renaming either breaks the
     * match with the XML.
     */
    @ElementList(entry="succAddMsgRt",inline=true,required=false)
    public List<SuccAddMsgRt> succAddMsgRtList;

    @Override
    public String toString() {
        return "SuccAddMsgRtList [length=" + length + ", succAddMsgRtList="
                + succAddMsgRtList + "]";
    }
}
