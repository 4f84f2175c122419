/*
 * Builds the XML block for the folder names to create under one parent; CreatMultiCatalogReq.pack
 * calls it for each entry.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import com.huawei.mcs.util.CommonUtil;

/**
 * Folders to make under one parent.
 */
public class NewCtlg {
    public String prtCtlgID;
    public String[] childCtlgNmLst;

    String pack() {
        StringBuilder sb = new StringBuilder("<newCtlg><prtCtlgID>").append(CommonUtil.addCDATA(prtCtlgID)).append("</prtCtlgID>");
        // A null name array packs as an empty list of length 0, so a parent with no names still
        // gives a complete block.
        int n = childCtlgNmLst == null ? 0 : childCtlgNmLst.length;
        sb.append("<childCtlgNmLst length=\"").append(n).append("\">");
        for (int i = 0; i < n; i++) {
            sb.append("<item>").append(CommonUtil.addCDATA(childCtlgNmLst[i])).append("</item>");
        }
        return sb.append("</childCtlgNmLst></newCtlg>").toString();
    }
}
