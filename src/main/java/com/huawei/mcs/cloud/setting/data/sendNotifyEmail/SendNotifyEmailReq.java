/*
 * pack writes a sendNotifyEmail body holding account, address, subject and content, each passed
 * through CommonUtil.addCDATA in that order.
 */
package com.huawei.mcs.cloud.setting.data.sendNotifyEmail;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * A notification e-mail the server sends for the user.
 */
public class SendNotifyEmailReq extends McsInput {
    public String account;
    public String email;
    public String subject;
    public String content;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><sendNotifyEmail><sendNotifyEmailReq><account>" + CommonUtil.addCDATA(account)
                + "</account><email>" + CommonUtil.addCDATA(email) + "</email><subject>" + CommonUtil.addCDATA(subject)
                + "</subject><content>" + CommonUtil.addCDATA(content) + "</content></sendNotifyEmailReq></sendNotifyEmail>";
    }
}
