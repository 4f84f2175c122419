/*
 * Holds one receipt entry, a rcv string and an integer stat, bound by Simple XML with both
 * elements optional and unknown ones ignored.
 */
package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MsgRcvRpt {
    @Element(name = "rcv", required = false)
    public String rcv;
    
    @Element(name = "stat", required = false)
    public int stat;

    @Override
    public String toString()
    {
        return "MsgRcvRpt [rcv=" + rcv + ", stat=" + stat + "]";
    }
}
