/*
 * Maps the top-level disk listing reply: a result code attribute and an optional result element
 * that holds the parent, the count, the catalogs and the contents.
 */
package com.huawei.mcs.cloud.file.data.getdisk;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetDiskOutput {

    /**
     * 0 when the attribute is absent.
     */
    @Attribute(required = false)
    public int resultCode;

    @Element(required = false)
    public GetDiskResult getDiskResult;

    @Override
    public String toString() {
        return "GetDiskOutput [resultCode=" + resultCode + ", getDiskResult=" + getDiskResult + "]";
    }

}
