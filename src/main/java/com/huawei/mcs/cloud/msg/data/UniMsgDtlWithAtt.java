/*
 * Wraps a single optional uniMsgDtl element for Simple XML binding, and the field stays null when
 * that element is absent.
 */
package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class UniMsgDtlWithAtt {
    
    @Element(name = "uniMsgDtl", required = false)
    public UniMsgDtl uniMsgDtl;

    @Override
    public String toString()
    {
        return "uniMsgDtl [uniMsgDtl=" + uniMsgDtl + "]";
    }
    
}
