/*
 * Maps the reply to a suffix-based content lookup. It reuses the disk-listing result type, so this
 * reply is parsed into the same catalog and content structure.
 */
package com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;

@Root(strict = false)
public class GetAllContentInfosBySuffixOutput {

    @Attribute(required = false)
    public int resultCode;

    /**
     * Null when the reply has no getDiskResult element.
     */
    @Element(required = false)
    public GetDiskResult getDiskResult;

    @Override
    public String toString() {
        return "GetAllContentInfosBySuffixOutput [resultCode=" + resultCode + ", getDiskResult=" + getDiskResult + "]";
    }
}
