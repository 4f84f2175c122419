/*
 * Binds one dupMsgRt entry, which carries only its seq string; that string is null when absent.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(name="dupMsgRt",strict=false)
public class DupMsgRt
{
    @Element(name="seq", required=false)
    public String seq;

    @Override
    public String toString() {
        return "DupMsgRt [seq=" + seq + "]";
    }
}
