package com.huawei.mcs.cloud.file.data.getcontentinfo;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.Element;
import com.chinamobile.mcloud.base.anno.Root;
import com.huawei.mcs.cloud.file.data.ContentInfo;

@Root(strict = false)
public class GetContentInfoOutput {

    @Attribute(required = false)
    public int resultCode;
    /**
     * This stays null when the element is absent. toString prints "null" for it without throwing.
     */
    @Element(required = false)
    public ContentInfo contentInfo;

    @Override
    public String toString() {
        return "GetContentInfoOutput [resultCode=" + resultCode + ", contentInfo=" + contentInfo + "]";
    }
}
