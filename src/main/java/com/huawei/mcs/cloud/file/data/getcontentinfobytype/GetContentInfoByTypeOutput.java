/*
 * Maps the reply to a type-filtered content lookup. The payload uses the shared disk-listing
 * result shape, which holds catalogs and contents under one parent.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfobytype;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;

@Root(strict = false)
public class GetContentInfoByTypeOutput {

    /**
     * Reads as 0 when the attribute is absent.
     */
    @Attribute(required = false)
    public int resultCode;

    @Element(required = false)
    public GetDiskResult getDiskResult;

    @Override
    public String toString() {
        return "GetContentInfoByTypeOutput [resultCode=" + resultCode + ", getDiskResult=" + getDiskResult + "]";
    }
}
