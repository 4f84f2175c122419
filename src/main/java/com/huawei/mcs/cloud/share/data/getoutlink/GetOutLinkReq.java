/*
 * Packs a getOutLink request as one XML string: the account, the folder and file ID lists, the
 * description and pubType. account is the one required field; list() writes both ID lists in the
 * same counted form, even when they are empty.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import lombok.SneakyThrows;

/**
 * Share links for folders (caIDLst) and files (coIDLst); pubType 1 makes them public.
 */
public class GetOutLinkReq extends McsInput {
    public String account;
    public String[] caIDLst;
    public String[] coIDLst;
    public String desc;
    public int pubType;

    @Override
    @SneakyThrows
    public String pack() {
        // A null or empty account throws McsException through @SneakyThrows; the ID lists and desc
        // are not checked.
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "GetOutLinkReq account is null", 0);
        }
        // desc is sent as dedicatedName. pubType is an int, so an unset one is sent as 0.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><getOutLink><getOutLinkReq><account>" + CommonUtil.addCDATA(account)
                + "</account>" + list("caIDLst", caIDLst) + list("coIDLst", coIDLst) + "<dedicatedName>" + CommonUtil.addCDATA(desc)
                + "</dedicatedName><pubType>" + pubType + "</pubType></getOutLinkReq></getOutLink>";
    }

    /**
     * Always writes the list element with a length attribute. A null array gives <caIDLst
     * length="0"></caIDLst>; {"a","b"} gives length="2" and two item elements in array order.
     */
    private static String list(String name, String[] ids) {
        int n = ids == null ? 0 : ids.length;
        StringBuilder sb = new StringBuilder("<").append(name).append(" length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++) {
            sb.append("<item>").append(CommonUtil.addCDATA(ids[i])).append("</item>");
        }
        return sb.append("</").append(name).append(">").toString();
    }
}
