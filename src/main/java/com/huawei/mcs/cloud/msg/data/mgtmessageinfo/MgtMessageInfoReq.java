/*
 * Builds the mgtMessageInfo XML body in a single string. Both ID lists are always present, written
 * by list(), and a null msgType is sent as an empty element.
 */
package com.huawei.mcs.cloud.msg.data.mgtmessageinfo;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Deletes cloud messages (operate 2, or 1 to the recycle bin): whole folders (catalogID), given
 * messages (messageID), or the conversations with contacts (contact, numbers separated by a blank
 * line).
 */
public class MgtMessageInfoReq extends McsInput {
    public String ownerMSISDN;
    public int logType;
    public int msgIdType;
    public String msgType;
    public int operate;
    public String[] catalogID;
    public String[] messageID;
    public String contact;
    public int numCtrlFlag;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><mgtMessageInfo><mgtMessageInfoReq><ownerMSISDN>" + CommonUtil.addCDATA(ownerMSISDN)
                + "</ownerMSISDN><logType>" + logType + "</logType><msgIdType>" + msgIdType + "</msgIdType><msgType>"
                + (msgType == null ? "" : msgType) + "</msgType><operate>" + operate + "</operate>" + list("catalogID", catalogID)
                + list("messageID", messageID) + "<contact>" + CommonUtil.addCDATA(contact) + "</contact><numCtrlFlag>" + numCtrlFlag
                + "</numCtrlFlag></mgtMessageInfoReq></mgtMessageInfo>";
    }

    private static String list(String name, String[] ids) {
        // A null array gives an empty element with length "0". For example, two IDs give a
        // catalogID element with length "2" and two item children, each wrapped by addCDATA.
        int n = ids == null ? 0 : ids.length;
        StringBuilder sb = new StringBuilder("<").append(name).append(" length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++) {
            sb.append("<item>").append(CommonUtil.addCDATA(ids[i])).append("</item>");
        }
        return sb.append("</").append(name).append(">").toString();
    }
}
