/*
 * Binds one failMsgRt entry: the message's seq, an errorCode and a desc. All three are strings and
 * stay null when missing.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(name="failMsgRt",strict=false)
public class FailMsgRt
{
    @Element(name="seq", required=false)
    public String seq;
    
    /**
     * Kept as a String, so non-numeric codes parse without error.
     */
    @Element(name="errorCode", required=false)
    public String errorCode;
    
    @Element(name="desc", required=false)
    public String desc;

    @Override
    public String toString() {
        return "FailMsgRt [seq=" + seq + ", errorCode=" + errorCode + ", desc="
                + desc + "]";
    }
    

}
