package com.huawei.mcs.cloud.msg.data;

import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;

/**
 * Wraps one optional uniMsgDtl element. It is null when absent and printed as "null".
 */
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
