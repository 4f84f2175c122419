/*
 * Binds a response holding a resultCode attribute and an optional uniMsgSet element, with unknown
 * content ignored.
 */
package com.huawei.mcs.cloud.msg.data.getunimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.msg.data.UniMsgSet;

@Root(strict =false)
public class GetUniMsgOutput
{
    @Attribute(name="resultCode",required=false)
    public int resultCode = 0;
    
    /**
     * This field has no Simple XML annotation, so parsing never fills it; it stays null unless
     * code sets it.
     */
    public String desc = null;
    
    @Element(name="uniMsgSet",required=false)
	public UniMsgSet uniMsgSet = null;

    @Override
    public String toString() {
        return "GetUniMsgOutput [resultCode=" + resultCode + ", desc=" + desc
                + ", uniMsgSet=" + uniMsgSet + "]";
    }
    
    
}
