/*
 * Binds one succAddMsgRt entry, which carries only a seq string; the string is null when the
 * server omits the element.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(name="succAddMsgRt",strict=false)
public class SuccAddMsgRt
{
    @Element(name="seq",required=false)
    public String seq;

    @Override
    public String toString() {
        return "SuccAddMsgRt [seq=" + seq + "]";
    }
    

}
