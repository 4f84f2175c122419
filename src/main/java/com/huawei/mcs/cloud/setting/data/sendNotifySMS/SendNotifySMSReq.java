/*
 * pack writes a sendNotifySMS body holding account, target msisdn and content, each passed through
 * CommonUtil.addCDATA.
 */
package com.huawei.mcs.cloud.setting.data.sendNotifySMS;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * A notification SMS the server sends for the user.
 */
public class SendNotifySMSReq extends McsInput {
    public String account;
    public String msisdn;
    public String content;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sendNotifySMS><sendNotifySMSReq><account>" + CommonUtil.addCDATA(account)
                + "</account><msisdn>" + CommonUtil.addCDATA(msisdn) + "</msisdn><content>" + CommonUtil.addCDATA(content)
                + "</content></sendNotifySMSReq></sendNotifySMS>";
    }
}
