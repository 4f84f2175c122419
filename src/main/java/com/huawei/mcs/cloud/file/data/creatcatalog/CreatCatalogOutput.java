/*
 * Maps the server's XML reply to a folder creation into a result code and the new folder's
 * details, ignoring unknown elements.
 */
package com.huawei.mcs.cloud.file.data.creatcatalog;

import com.huawei.mcs.cloud.file.data.CatalogInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to a new folder: the folder made.
 */
@Root(strict = false)
public class CreatCatalogOutput {
    /**
     * Stays 0 when the reply has no resultCode attribute, as it is optional.
     */
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "catalogInfo", required = false)
    public CatalogInfo catalogInfo;

    @Override
    public String toString() {
        return "CreatCatalogOutput [resultCode=" + resultCode + ", catalogInfo=" + catalogInfo + "]";
    }
}
