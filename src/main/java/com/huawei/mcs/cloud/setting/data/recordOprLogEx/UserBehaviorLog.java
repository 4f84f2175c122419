/*
 * pack writes a recordOprLogEx body with all four fields passed through CommonUtil.addCDATA, in
 * the order account, operType, operTime, extInfo.
 */
package com.huawei.mcs.cloud.setting.data.recordOprLogEx;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * One user operation to log: who, what and when (yyyyMMddHHmmss).
 */
public class UserBehaviorLog extends McsInput {
    public String account;
    public String operType;
    public String operTime;
    public String extInfo;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><recordOprLogEx><userBehaviorLog><account>" + CommonUtil.addCDATA(account)
                + "</account><operType>" + CommonUtil.addCDATA(operType) + "</operType><operTime>" + CommonUtil.addCDATA(operTime)
                + "</operTime><extInfo>" + CommonUtil.addCDATA(extInfo) + "</extInfo></userBehaviorLog></recordOprLogEx>";
    }
}
