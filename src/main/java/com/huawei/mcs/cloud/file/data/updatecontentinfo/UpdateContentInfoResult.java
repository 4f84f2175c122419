/*
 * Holds the updateContentInfoRes element bound by Simple XML: an optional fileEtag number and
 * content name, with non-strict parsing so extra children are skipped.
 */
package com.huawei.mcs.cloud.file.data.updatecontentinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "updateContentInfoRes", strict = false)
public class UpdateContentInfoResult {

    @Element(name = "fileEtag", required = false)
    public long fileEtag;

    @Element(name = "contentName", required = false)
    public String contentName;

    @Override
    public String toString() {
        return "UpdateContentInfoResult [fileEtag=" + fileEtag + ", contentName=" + contentName + "]";
    }
}
