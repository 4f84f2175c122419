/*
 * Maps the reply to a single-content lookup: one result code attribute and one content element,
 * both optional.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import com.huawei.mcs.cloud.file.data.ContentInfo;

@Root(strict = false)
public class GetContentInfoOutput {

    /**
     * An absent attribute leaves 0.
     */
    @Attribute(required = false)
    public int resultCode;
    /**
     * Null when the reply lacks a contentInfo element; toString then prints null.
     */
    @Element(required = false)
    public ContentInfo contentInfo;

    @Override
    public String toString() {
        return "GetContentInfoOutput [resultCode=" + resultCode + ", contentInfo=" + contentInfo + "]";
    }
}
