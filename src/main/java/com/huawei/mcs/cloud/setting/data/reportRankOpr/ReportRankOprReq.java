/*
 * pack writes a reportRankOpr body: account and oprType go through CommonUtil.addCDATA, and oprNum
 * is written as a plain decimal.
 */
package com.huawei.mcs.cloud.setting.data.reportRankOpr;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * A user operation counted in a ranking.
 */
public class ReportRankOprReq extends McsInput {
    public String account;
    public String oprType;
    public int oprNum;

    @Override
    public String pack() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><reportRankOpr><reportRankOprReq><account>" + CommonUtil.addCDATA(account)
                + "</account><oprType>" + CommonUtil.addCDATA(oprType) + "</oprType><oprNum>" + oprNum
                + "</oprNum></reportRankOprReq></reportRankOpr>";
    }
}
