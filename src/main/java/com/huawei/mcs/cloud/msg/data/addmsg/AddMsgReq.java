/*
 * Builds the XML body of an addMsg request for one UniMsg. packUniMsg writes the message element,
 * and AddMultiMsgReq reuses it for batches, so both requests encode a message the same way.
 */
package com.huawei.mcs.cloud.msg.data.addmsg;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.util.CommonUtil;

import lombok.SneakyThrows;

/**
 * One message to back up, with the parts of an MMS.
 */
public class AddMsgReq extends McsInput {
    public String account;
    public UniMsg uniMsg;

    @Override
    @SneakyThrows
    public String pack() {
        // A missing message is refused with McsException before any XML is built; Lombok's
        // SneakyThrows lets that checked exception leave pack without a throws clause.
        if (uniMsg == null) {
            throw new McsException(McsError.IllegalInputParam, "AddMsgReq uniMsg is null", 0);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><addMsg><account>" + CommonUtil.addCDATA(account) + "</account>"
                + packUniMsg(uniMsg) + "</addMsg>";
    }

    /** The message as a {@code <uniMsg>} element, with the element names the replies use. */
    public static String packUniMsg(UniMsg m) {
        // Element order is fixed. String fields are left out when null, but int fields are always
        // written, as 0 when unset.
        StringBuilder sb = new StringBuilder("<uniMsg>");
        el(sb, "msgID", m.msgID);
        el(sb, "oID", m.oID);
        el(sb, "usr", m.usr);
        el(sb, "rcv", m.rcv);
        el(sb, "snd", m.snd);
        el(sb, "ttl", m.ttl);
        num(sb, "ttlType", m.ttlType);
        num(sb, "mType", m.mType);
        num(sb, "drct", m.drct);
        num(sb, "lType", m.lType);
        el(sb, "t", m.t);
        num(sb, "sz", m.sz);
        num(sb, "osz", m.osz);
        num(sb, "flt", m.flt);
        el(sb, "cc", m.cc);
        el(sb, "bcc", m.bcc);
        el(sb, "ctlg", m.ctlg);
        el(sb, "txt", m.txt);
        num(sb, "txtType", m.txtType);
        el(sb, "mCls", m.mCls);
        el(sb, "mdType", m.mdType);
        el(sb, "pID", m.pID);
        num(sb, "impt", m.impt);
        num(sb, "dFlg", m.dFlg);
        num(sb, "rdFlg", m.rdFlg);
        num(sb, "rpFlg", m.rpFlg);
        num(sb, "state", m.state);
        num(sb, "fwdFlg", m.fwdFlg);
        el(sb, "cmnt", m.cmnt);
        num(sb, "cNum", m.cNum);
        el(sb, "attachInfo", m.attachInfo);
        // Parts are written only when ctnLst is non-null; the length attribute gives the part
        // count, followed by one msgCtn element per part.
        if (m.ctnLst != null) {
            sb.append("<ctnLst length=\"").append(m.ctnLst.length).append("\">");
            for (MsgCtn c : m.ctnLst) {
                sb.append("<msgCtn>");
                num(sb, "sn", c.sn);
                el(sb, "name", c.name);
                num(sb, "size", c.size);
                num(sb, "type", c.type);
                el(sb, "url", c.url);
                el(sb, "cid", c.cid);
                num(sb, "ctn", c.ctn);
                el(sb, "phyFileID", c.phyFileID);
                sb.append("</msgCtn>");
            }
            sb.append("</ctnLst>");
        }
        num(sb, "duration", m.duration);
        el(sb, "channel", m.channel);
        el(sb, "extInfo", m.extInfo);
        return sb.append("</uniMsg>").toString();
    }

    private static void el(StringBuilder sb, String name, String value) {
        // Null values produce no element at all; others are wrapped by addCDATA.
        if (value != null) {
            sb.append('<').append(name).append('>').append(CommonUtil.addCDATA(value)).append("</").append(name).append('>');
        }
    }

    private static void num(StringBuilder sb, String name, int value) {
        // Numbers are written raw, with no CDATA.
        sb.append('<').append(name).append('>').append(value).append("</").append(name).append('>');
    }
}
