/*
 * Holds the addMsgRt payload: a message ID, disk figures, upload details and a deduplicate number.
 * Each is optional, so absent elements stay null or 0.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(name="addMsgRt", strict=false)
public class AddMsgRt
{
    @Element(name="msgID", required=false)
    public String msgID;       
    
    @Element(name="diskInfo", required=false)
    public AltDiskInfo diskInfo;   
    
    @Element(name="upld" , required=false)
    public Upld upld;
    
    /**
     * Parsed as an int, so a missing element reads as 0.
     */
    @Element(name="deduplicate", required=false)
    public int deduplicate;

    @Override
    public String toString() {
        return "AddMsgRt [msgID=" + msgID + ", diskInfo=" + diskInfo
                + ", upld=" + upld + ", deduplicate=" + deduplicate + "]";
    }
}
