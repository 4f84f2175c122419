/*
 * Builds the delCatalogMsg XML body with the account and a length-tagged list of folder IDs, each
 * wrapped by addCDATA.
 */
package com.huawei.mcs.cloud.msg.data.delcatalogmsg;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * Deletes the messages of cloud message folders.
 */
public class DelCatalogMsgInput extends McsInput {
    public String account;
    public String[] catalogIDList;

    @Override
    public String pack() {
        // A null list is sent as an empty list with length 0 rather than refused.
        int n = catalogIDList == null ? 0 : catalogIDList.length;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><delCatalogMsg><delCatalogMsgReq><account>")
                .append(CommonUtil.addCDATA(account)).append("</account><catalogIDList length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++) {
            sb.append("<item>").append(CommonUtil.addCDATA(catalogIDList[i])).append("</item>");
        }
        return sb.append("</catalogIDList></delCatalogMsgReq></delCatalogMsg>").toString();
    }
}
