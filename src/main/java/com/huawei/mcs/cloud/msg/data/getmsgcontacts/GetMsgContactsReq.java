package com.huawei.mcs.cloud.msg.data.getmsgcontacts;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Query of the conversations (one per contact) of the cloud messages, a window startNum..endNum;
 * msgType is a 32-character mask of the message kinds (position 1 SMS, 3 MMS).
 */
public class GetMsgContactsReq extends McsInput {
    public String msisdn;
    public int operation;
    public int startNum;
    public int endNum;
    public String msgType;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><getMsgContacts><getMsgContactsReq><MSISDN>" + CommonUtil.addCDATA(msisdn)
                + "</MSISDN><operation>" + operation + "</operation><startNum>" + startNum + "</startNum><endNum>" + endNum
                + "</endNum><msgType>" + (msgType == null ? "" : msgType) + "</msgType></getMsgContactsReq></getMsgContacts>";
    }
}
