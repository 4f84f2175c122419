/*
 * Holds the reply to a fetch of one unified message by ID. Simple XML fills only the optional
 * resultCode attribute and the uniMsgDtlWithAtt element, and strict = false lets unknown parts
 * pass. desc and attachment carry no annotation, so parsing leaves them unset.
 */
package com.huawei.mcs.cloud.msg.data.getunimsgbyid;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.msg.data.UniMsgDtlWithAtt;

@Root(strict = false)
public class GetUniMsgByIDOutput {

    @Attribute(name = "resultCode", required = false)
    public int resultCode = 0;

    public String desc = null;

    /** 消息详情及附件 **/
    @Element(name = "uniMsgDtlWithAtt", required = false)
    public UniMsgDtlWithAtt uniMsgDtlWithAtt = null;
    
    public byte[] attachment;

    @Override
    public String toString() {
        // attachment is left out of this text.
        return "GetUniMsgByIDOutput [resultCode=" + resultCode + ", desc="
                + desc + ", uniMsgDtlWithAtt=" + uniMsgDtlWithAtt + "]";
    }


}
