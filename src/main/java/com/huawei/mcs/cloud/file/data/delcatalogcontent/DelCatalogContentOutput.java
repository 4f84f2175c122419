/*
 * Carries only the result code of a catalog-content deletion reply, and ignores any other XML
 * nodes.
 */
package com.huawei.mcs.cloud.file.data.delcatalogcontent;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DelCatalogContentOutput {

    /**
     * Defaults to 0 if the attribute is missing.
     */
    @Attribute(required = false)
    public int resultCode;

    @Override
    public String toString() {
        return "DelCatalogContentOutput [resultCode=" + resultCode + "]";
    }
}
