/*
 * Packs a dynamic-password request into an XML root: one address element (account, or msisdn when
 * account is null or empty), then random, sendType and reqType in that fixed order. toString
 * leaves out random.
 */
package com.huawei.mcs.auth.data.getdyncpasswd;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

/**
 * Request for a dynamic password sent to the account (or number): reqType 1 registration, 2 or 6
 * password reset; sendType 0 by SMS.
 */
public class DynamicPasswdBody extends McsInput {
    public String account;
    public String msisdn;
    public String random;
    public String sendType;
    public String reqType;

    @Override
    public String pack() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
        // account wins: with both account and msisdn set, only the account element is sent.
        if (!StringUtil.isNullOrEmpty(account)) {
            sb.append("<account>").append(CommonUtil.addCDATA(account)).append("</account>");
        } else {
            sb.append("<msisdn>").append(CommonUtil.addCDATA(msisdn)).append("</msisdn>");
        }
        // These three go in raw, without CDATA, and null becomes an empty element, e.g. sendType
        // null gives <sendType></sendType>.
        sb.append("<random>").append(random == null ? "" : random).append("</random>");
        sb.append("<sendType>").append(sendType == null ? "" : sendType).append("</sendType>");
        sb.append("<reqType>").append(reqType == null ? "" : reqType).append("</reqType>");
        return sb.append("</root>").toString();
    }

    @Override
    public String toString() {
        return "DynamicPasswdBody [account=" + account + ", msisdn=" + msisdn + ", sendType=" + sendType + ", reqType=" + reqType + "]";
    }
}
