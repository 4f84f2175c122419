/*
 * Holds one detailed share entry read by the Simple XML framework from a detailShareRspInfo
 * element: share info, file or folder info, and share time.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.ContentInfo;

/**
 * strict = false lets the reply carry unmapped elements, and each optional field stays null when
 * its element is absent.
 */
@Root(name = "detailShareRspInfo", strict = false)
public class DetailShareRspInfo {

    @Element(name = "shareInfo", required = false)
    public ShrInfo shareInfo;

    @Element(name = "contentInfo", required = false)
    public ContentInfo contentInfo;

    @Element(name = "catalogInfo", required = false)
    public CatalogInfo catalogInfo;

    @Element(name = "shareTime", required = false)
    public String shareTime;

    @Override
    public String toString() {
        return "DetailShareRspInfo [shareInfo=" + shareInfo + ", contentInfo=" + contentInfo + ", catalogInfo=" + catalogInfo
                + ", shareTime=" + shareTime + "]";
    }

}
