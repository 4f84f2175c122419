package com.huawei.mcs.cloud.file.data.mgtvirdirinfo;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * A change to a virtual folder (such as the album): opr 1 adds the listed files to it, 2 removes
 * (deletes) them; catalogIDList names each file's folder, paired by index with contentIDList.
 */
public class MgtVirDirInput extends McsInput {
    public String account;
    public String[] catalogIDList;
    public String[] contentIDList;
    public int opr;
    public String virCatalogID;

    @Override
    public String pack() {
        return "<mgtVirDirInfo><mgtVirDirInfoReq><account>" + CommonUtil.addCDATA(account) + "</account>" + list("catalogIDList", catalogIDList)
                + list("contentIDList", contentIDList) + "<opr>" + opr + "</opr><virCatalogID>" + CommonUtil.addCDATA(virCatalogID)
                + "</virCatalogID></mgtVirDirInfoReq></mgtVirDirInfo>";
    }

    private static String list(String name, String[] ids) {
        int n = ids == null ? 0 : ids.length;
        StringBuilder sb = new StringBuilder("<").append(name).append(" length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++) {
            sb.append("<item>").append(CommonUtil.addCDATA(ids[i])).append("</item>");
        }
        return sb.append("</").append(name).append(">").toString();
    }
}
