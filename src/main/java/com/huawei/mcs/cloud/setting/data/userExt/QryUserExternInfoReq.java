/*
 * pack writes the qryUserExternInfo request body, with the account passed through
 * CommonUtil.addCDATA as its only field.
 */
package com.huawei.mcs.cloud.setting.data.userExt;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Query of a user's extra profile data (portrait).
 */
public class QryUserExternInfoReq extends McsInput {
    public String account;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><qryUserExternInfo><qryUserExternInfoReq><account>"
                + CommonUtil.addCDATA(account) + "</account></qryUserExternInfoReq></qryUserExternInfo>";
    }
}
