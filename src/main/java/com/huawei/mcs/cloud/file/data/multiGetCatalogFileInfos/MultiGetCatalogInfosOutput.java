/*
 * Maps the reply to a folder-and-file details query: an optional result code attribute and an
 * optional multiGetCatalogInfosRes element, with unknown elements ignored.
 */
package com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to the details query.
 */
@Root(strict = false)
public class MultiGetCatalogInfosOutput {
    @Attribute(required = false)
    public int resultCode;

    @Element(name = "multiGetCatalogInfosRes", required = false)
    public MultiGetCatalogInfosRes multiGetCatalogInfosRes;
}
