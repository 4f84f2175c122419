package com.huawei.mcs.cloud.file.data.delcatalogcontent;

import com.chinamobile.mcloud.base.anno.Attribute;
import com.chinamobile.mcloud.base.anno.Root;

/**
 * This response carries only the result code. An unset code reads 0.
 */
@Root(strict = false)
public class DelCatalogContentOutput {

    @Attribute(required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "DelCatalogContentOutput [resultCode=" + resultCode + "]";
    }
}
