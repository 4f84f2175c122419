/*
 * Maps an add-message response to fields: the resultCode attribute and an optional addMsgRt
 * element. Unknown XML is ignored because the root is not strict.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(strict=false)
public class AddMsgRes
{
    /**
     * A missing attribute leaves 0, so an absent code and a returned 0 look the same.
     */
    @Attribute(name="resultCode", required=false)
    public int resultCode;
    
    @Element(name="addMsgRt", required=false)
    public AddMsgRt result;

    @Override
    public String toString() {
        return "AddMsgRes [resultCode=" + resultCode + ", result=" + result
                + "]";
    }

}
