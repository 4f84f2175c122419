package com.huawei.mcs.cloud.share.data.getoutlinklist;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * A window (1-based, inclusive) of the user's share links, newest first.
 */
public class GetOutLinkListReq extends McsInput {
    public String account;
    public int bNum = 1;
    public int eNum = 50;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><getOutLinkList><getOutLinkListReq><account>" + CommonUtil.addCDATA(account)
                + "</account><bNum>" + bNum + "</bNum><eNum>" + eNum + "</eNum></getOutLinkListReq></getOutLinkList>";
    }
}
