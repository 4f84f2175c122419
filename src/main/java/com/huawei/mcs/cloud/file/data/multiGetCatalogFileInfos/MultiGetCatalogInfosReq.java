/*
 * Builds the XML body that asks for the details of folders and files by ID: the account, then a
 * folder-ID list and a file-ID list, each made by list.
 */
package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Details of the given folders and files, by ID.
 */
public class MultiGetCatalogInfosReq extends McsInput {
    public String account;
    public String[] ctlgIDList;
    public String[] fileIDList;

    @Override
    public String pack() {
        return "<multiGetCatalogInfos><multiGetCatalogInfosReq><account>" + CommonUtil.addCDATA(account) + "</account>"
                + list("ctlgIDList", ctlgIDList) + list("fileIDList", fileIDList) + "</multiGetCatalogInfosReq></multiGetCatalogInfos>";
    }

    /**
     * Wraps the IDs as items in an element named name, whose length attribute gives the count. For
     * example, {"a","b"} gives length="2" with two items, and null gives length="0" with none.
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
