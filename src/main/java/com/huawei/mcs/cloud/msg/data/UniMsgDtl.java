package com.huawei.mcs.cloud.msg.data;

import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.ElementArray;
import com.chinamobile.mcloud.base.anno.Root;

import java.util.Arrays;

/**
 * Holds one UniMsg and its MsgRcvRpt entries. Both are optional, stay null when absent, and
 * toString prints them as "null".
 */
@Root(strict = false)
public class UniMsgDtl {
   
    @Element(name = "uniMsg", required = false)
    public UniMsg uniMsg;
    
    @ElementArray(name = "rcvRpt", required = false)
    public MsgRcvRpt[] rcvRpt;

    @Override
    public String toString()
    {
        return "UniMsgDtl [uniMsg=" + uniMsg + ", rcvRpt=" + Arrays.toString(rcvRpt) + "]";
    }
    
    
}
