/*
 * Builds the XML body of a request for the details of the listed folder IDs of an account. Each ID
 * becomes an item in a list whose length attribute counts them.
 */
package com.huawei.mcs.cloud.file.data.getcataloginfos;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Details of the given folders.
 */
public class GetCatalogInfosReq extends McsInput {
    public String account;
    public String[] catalogIDList;

    @Override
    public String pack() {
        // A null ID array packs as an empty list with length 0 instead of failing.
        int n = catalogIDList == null ? 0 : catalogIDList.length;
        StringBuilder sb = new StringBuilder("<getCatalogInfos><getCatalogInfosReq><account>").append(CommonUtil.addCDATA(account))
                .append("</account><catalogIDList length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++) {
            sb.append("<item>").append(CommonUtil.addCDATA(catalogIDList[i])).append("</item>");
        }
        return sb.append("</catalogIDList></getCatalogInfosReq></getCatalogInfos>").toString();
    }
}
