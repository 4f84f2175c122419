package com.huawei.mcs.cloud.file.data.getdisk;

import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;

/**
 * A window (1-based, inclusive) of a folder's listing: its folders first, then its files.
 */
public class GetDiskInput extends McsInput {
    public String account;
    public String catalogID;
    public int startNumber = 1;
    public int endNumber = 200;

    @Override
    public String pack() {
        return "<getDisk><getDiskReq><account>" + CommonUtil.addCDATA(account) + "</account><catalogID>" + CommonUtil.addCDATA(catalogID)
                + "</catalogID><startNumber>" + startNumber + "</startNumber><endNumber>" + endNumber
                + "</endNumber></getDiskReq></getDisk>";
    }
}
