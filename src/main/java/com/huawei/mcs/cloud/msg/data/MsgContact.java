/*
 * Holds one contact summary bound by Simple XML from a msgContact element. Every field is optional
 * and strict = false skips unknown children, so an absent element leaves its field null or 0.
 */
package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "msgContact", strict = false)
public class MsgContact {
    
    @Element(name = "MSISDN", required = false)
    public String msisdn;
    
    @Element(name = "msgNum", required = false)
    public int msgNum;
    
    @Element(name = "unReadMsgNum", required = false)
    public int unReadMsgNum;
    
    @Element(name = "maxTime", required = false)
    public String maxTime;
    
    @Element(name = "msgType", required = false)
    public int msgType;
    
    @Element(name = "msgCtnt", required = false)
    public String msgCtnt;
    
    @Element(name = "msgCtntType", required = false)
    public int msgCtntType;

    @Override
    public String toString()
    {
        // Lists every field in declaration order, so an unset string prints as null and an unset
        // int as 0.
        return "MsgContact [ msisdn=" + msisdn + ", msgNum=" + msgNum + ", unReadMsgNum=" + unReadMsgNum + ", maxTime="
                + maxTime + ", msgType=" + msgType + ", msgCtnt=" + msgCtnt 
                + ", msgCtntType=" + msgCtntType + "]";
    }
    
}
