/*
 * Pairs one message, bound from uniMsg, with its rcvRpt receipt array. Both are optional under
 * Simple XML and stay null when absent, and toString prints a null array as "null".
 */
package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

import java.util.Arrays;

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
