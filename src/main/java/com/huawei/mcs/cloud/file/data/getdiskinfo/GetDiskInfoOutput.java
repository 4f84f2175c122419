/*
 * Maps a disk-info reply to a result code and one disk record, and skips unknown XML nodes.
 */
package com.huawei.mcs.cloud.file.data.getdiskinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.DiskInfo;

@Root(strict = false)
public class GetDiskInfoOutput {

    @Attribute(required = false)
    public int resultCode;

    /**
     * Null when no diskInfo element is present; toString prints this field under the label
     * DiskInfo.
     */
    @Element(required = false)
    public DiskInfo diskInfo;

    @Override
    public String toString() {
        return "GetDiskInfoOutput [resultCode=" + resultCode + " ,DiskInfo=" + diskInfo + "]";
    }
}
