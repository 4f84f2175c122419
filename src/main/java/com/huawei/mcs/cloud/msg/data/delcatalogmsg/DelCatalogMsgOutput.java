/*
 * Binds the delete-catalog-message response, which carries only a resultCode attribute. Other
 * content is ignored, and a missing code reads as 0.
 */
package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DelCatalogMsgOutput
{
    @Attribute(name="resultCode", required=false)
    public int resultCode;

    @Override
    public String toString() {
        return "DelCatalogMsgOutput [resultCode=" + resultCode + "]";
    }
    
}
