/*
 * Binds the response to a batch add-message call: a resultCode attribute and an addMultiMsgRt
 * element. It also meets the McsInput contract by overriding pack.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.base.request.McsInput;

/**
 * 添加短彩信返回信息的业务类
 */
@Root(strict=false)
public class AddMultiMsgRes extends McsInput
{
    @Attribute(name="resultCode", required=false)
    public int resultCode;
    
    @Element(name="addMultiMsgRt",required=false)
    public AddMultiMsgRt addMultiMsgRt;

    /**
     * Returns null, so this object yields no packed string.
     */
    @Override
    public String pack() {
        return null;
    }
    
    @Override
    public String toString()
    {
        return "AddMultiMsgRes [resultCode=" + resultCode + ", addMultiMsgRt=" + addMultiMsgRt 
                + "]";
    }
    

}
