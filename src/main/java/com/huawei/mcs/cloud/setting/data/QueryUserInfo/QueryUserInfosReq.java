/*
 * pack builds the queryUserInfos request body, with the account passed through CommonUtil.addCDATA
 * as its only field.
 */
package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Query of a user's profile.
 */
public class QueryUserInfosReq extends McsInput {
    public String account;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><queryUserInfos><queryUserInfosReq><account>"
                + CommonUtil.addCDATA(account) + "</account></queryUserInfosReq></queryUserInfos>";
    }
}
