/*
 * Holds the parsed reply to a multi-catalog creation request. Simple XML fills in the result code
 * attribute and the nested result element, and ignores any unknown nodes because strict is off.
 */
package com.huawei.mcs.cloud.file.data.creatmulticatalog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CreatMultiCatalogOutput {

    /**
     * Stays 0 when the attribute is absent, so a missing code reads the same as an explicit 0.
     */
    @Attribute(required = false)
    public int resultCode;

    @Element(required = false)
    public CreatMultiCatalogRes creatMultiCatalogRes;

    @Override
    public String toString() {
        return "CreatMultiCatalogOutput [resultCode=" + resultCode + ", creatMultiCatalogRes=" + creatMultiCatalogRes + "]";
    }
}
