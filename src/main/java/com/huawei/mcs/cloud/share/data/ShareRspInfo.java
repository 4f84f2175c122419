/*
 * Holds the reply for one share target read from a shareRspInfo element: the sharer, a nested
 * ShareeInfo and a result string.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Unmapped elements are ignored and each absent field stays null.
 */
@Root(name = "shareRspInfo", strict = false)
public class ShareRspInfo {
    @Element(name = "sharer", required = false)
    public String sharer;

    @Element(name = "shareeInfo", required = false)
    public ShareeInfo shareeInfo;

    @Element(name = "result", required = false)
    public String result;

    @Override
    public String toString() {
        return "ShareRspInfo [sharer=" + sharer + ", shareeInfo=" + shareeInfo + ", result=" + result + "]";

    }
}
