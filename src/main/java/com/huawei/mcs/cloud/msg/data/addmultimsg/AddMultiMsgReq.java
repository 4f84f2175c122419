/*
 * Packs every message of uniMsgs into one addMultiMsg XML body, reusing AddMsgReq.packUniMsg for
 * each. The messages keep their array order, which gives the seq numbers the reply uses.
 */
package com.huawei.mcs.cloud.msg.data.addmultimsg;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgReq;
import com.huawei.mcs.util.CommonUtil;

import lombok.SneakyThrows;

/**
 * Several messages to back up at once; the reply names each by its place (seq, from 1) in
 * uniMsgs.
 */
public class AddMultiMsgReq extends McsInput {
    public String account;
    public UniMsg[] uniMsgs;

    @Override
    @SneakyThrows
    public String pack() {
        // Both a null and an empty array are refused, so the request always carries at least one
        // message.
        if (uniMsgs == null || uniMsgs.length == 0) {
            throw new McsException(McsError.IllegalInputParam, "AddMultiMsgReq uniMsgs is empty", 0);
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><addMultiMsg><account>")
                .append(CommonUtil.addCDATA(account)).append("</account><uniMsgList length=\"").append(uniMsgs.length).append("\">");
        for (UniMsg m : uniMsgs) {
            sb.append(AddMsgReq.packUniMsg(m));
        }
        return sb.append("</uniMsgList></addMultiMsg>").toString();
    }
}
