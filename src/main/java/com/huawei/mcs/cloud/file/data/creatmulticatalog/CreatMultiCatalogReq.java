/*
 * Builds the XML body of a request that creates several folders for one account. Each parent gets
 * one newCtlg block, built by NewCtlg.pack, inside a list whose length attribute gives the block
 * count.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

import lombok.SneakyThrows;

/**
 * Several new folders, grouped by parent.
 */
public class CreatMultiCatalogReq extends McsInput {
    public String account;
    public NewCtlg[] newCtlgLst;

    @Override
    @SneakyThrows
    public String pack() {
        // A null or empty list is refused before any XML is built. SneakyThrows lets the checked
        // McsException leave pack, which declares none.
        if (newCtlgLst == null || newCtlgLst.length == 0) {
            throw new McsException(McsError.IllegalInputParam, "CreatMultiCatalogReq newCtlgLst is empty", 0);
        }
        StringBuilder sb = new StringBuilder("<createMultiCatalog><createMultiCatalogReq><account>")
                .append(CommonUtil.addCDATA(account)).append("</account><newCtlgLst length=\"").append(newCtlgLst.length).append("\">");
        for (NewCtlg c : newCtlgLst) {
            sb.append(c.pack());
        }
        return sb.append("</newCtlgLst></createMultiCatalogReq></createMultiCatalog>").toString();
    }
}
